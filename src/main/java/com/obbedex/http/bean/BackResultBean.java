package com.obbedex.http.bean;

import com.alibaba.fastjson.JSON;
import com.obbedex.http.callback.BaseResultCallbackListener;

/** The server's envelope: code 0 is success, obj is a JSON string. */
public class BackResultBean {
    private Integer code;
    private String msg;
    private String obj;

    /** The answer read for a listener: what is not JSON goes to its onError (status "-1") and null comes back. */
    public static BackResultBean parse(Object result, BaseResultCallbackListener listener, int apiType, String url) {
        try {
            return JSON.parseObject(String.valueOf(result), BackResultBean.class);
        } catch (RuntimeException e) {
            listener.onError(null, "-1", e, apiType, url);
            return null;
        }
    }

    /** The code, -1 when the answer has none. */
    public int code() {
        return code == null ? -1 : code;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
