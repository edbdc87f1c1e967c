/*
 * Mutable bean whose nine String fields all start empty, so a getter returns null only if its
 * setter was given null. Proxyer.sdkLoginFinish copies uid, token and passport into the channel's
 * AccountInfo and then hands this same object, with all its other fields, to every component.
 */
package com.dratetor.router.model;

/**
 * A login the channel reports: an account (uid, token) or, with no uid, a failure message.
 */
public class ChannelInfo {
    /**
     * sdkLoginFinish reads uid, token and passport with no null or empty check, so whatever is
     * stored here replaces the channel's account values.
     */
    private String uid = "";
    private String password = "";
    private String token = "";
    private String loginType = "";
    private String designatedAccount = "";
    private String extE5 = "";
    private String msg = "";
    private String pp = "";
    private String passport = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getDesignatedAccount() {
        return designatedAccount;
    }

    public void setDesignatedAccount(String designatedAccount) {
        this.designatedAccount = designatedAccount;
    }

    public String getExtE5() {
        return extE5;
    }

    public void setExtE5(String extE5) {
        this.extE5 = extE5;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }
}
