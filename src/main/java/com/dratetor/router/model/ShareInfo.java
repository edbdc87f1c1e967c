/*
 * Mutable carrier of share content and result. Unlike the other models, its String fields start as
 * null and code as 0, so readers must expect null for anything not set. One class serves both
 * directions: content, title, url, the image fields and shareType describe what to share, while
 * code and errMsg hold the outcome.
 */
package com.dratetor.router.model;

import com.alibaba.fastjson.JSON;
import com.dratetor.router.protocol.function.share.ShareType;

/**
 * What the game shares: the share protocols take it with a ShareListener, which gets it back with the
 * result.
 */
public class ShareInfo {
    private int code;
    private String content;
    private String errMsg;
    private String eventName;
    private String imagePath;
    private String imageUrlType;
    private String key;
    private String name;
    private String secret;
    private String title;
    private String url;
    private String wxFlag;
    private String ext;
    /**
     * An enum reference, null until set, like the Strings.
     */
    private ShareType shareType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrlType() {
        return imageUrlType;
    }

    public void setImageUrlType(String imageUrlType) {
        this.imageUrlType = imageUrlType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWxFlag() {
        return wxFlag;
    }

    public void setWxFlag(String wxFlag) {
        this.wxFlag = wxFlag;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    /**
     * Serializes through the JSON library's getter-based mapping, so every property with a getter
     * can appear, key and secret included, and fields still null are left out by that library's
     * default.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
