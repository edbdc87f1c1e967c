package com.zaltador.bjsdk_mainland_new.model.entity;

/** One account the server found registered on this device. */
public class FindAccountInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
