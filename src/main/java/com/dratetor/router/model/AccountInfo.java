/*
 * Mutable holder whose four String fields start empty. Proxyer.sdkLoginFinish writes uid, token
 * and passport into the channel's copy, and clearAccount later blanks only uid and token, so
 * passport and rzType outlive a cleared account.
 */
package com.dratetor.router.model;

/**
 * The account the channel is logged in with.
 */
public class AccountInfo {
    private String uid = "";
    private String token = "";
    private String passport = "";
    private String rzType = "";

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

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getRzType() {
        return rzType;
    }

    public void setRzType(String rzType) {
        this.rzType = rzType;
    }
}
