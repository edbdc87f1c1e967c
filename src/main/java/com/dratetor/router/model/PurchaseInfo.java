/*
 * Setters write into one JSONObject instead of fields, so only keys whose setter was called appear
 * in it, and calling a setter twice overwrites the key. There are no matching getters: readers
 * take getObjJson, which returns the live object held here, so changes made through it show up in
 * this instance. msg is kept apart and never enters the JSON.
 */
package com.dratetor.router.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A finished payment the channel reports; its fields are the obj of the doPay event.
 */
public class PurchaseInfo {
    private final JSONObject objJson = new JSONObject();
    private String msg = "";

    public void setMoney(String money) {
        objJson.put("money", money);
    }

    public void setType(String type) {
        objJson.put("type", type);
    }

    public void setName(String name) {
        objJson.put("name", name);
    }

    public void setContentId(String contentId) {
        objJson.put("contentId", contentId);
    }

    public void setCount(String count) {
        objJson.put("count", count);
    }

    public void setChannel(String channel) {
        objJson.put("channel", channel);
    }

    public void setCurrency(String currency) {
        objJson.put("currency", currency);
    }

    public JSONObject getObjJson() {
        return objJson;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
