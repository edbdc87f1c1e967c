package com.zaltador.bjsdk_mainland_new.model.entity;

/** What the HWY app hands back when it authorizes a login (JSON uid, token). */
public class HwyLoginBean {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
