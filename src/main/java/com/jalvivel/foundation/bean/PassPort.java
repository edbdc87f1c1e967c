/*
 * Holds one account's fields as strings, all null until set, with a getter and a setter for each
 * of the fifteen fields.
 */
package com.jalvivel.foundation.bean;

/** A logged-in account as the server returns it; stored per uid by AccountUtil. */
public class PassPort {
    private String uid;
    private String token;
    private String pp;
    private String sp;
    private String bmv;
    private String mobile;
    private String time;
    private String authType;
    private String authState;
    private String fmsg;
    private String fcode;
    private String fparam;
    private String serverId;
    private String gameExt;
    private String passWord;

    public String getPassWord() { return passWord; }
    public void setPassWord(String passWord) { this.passWord = passWord; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getPp() { return pp; }
    public void setPp(String pp) { this.pp = pp; }
    public String getSp() { return sp; }
    public void setSp(String sp) { this.sp = sp; }
    public String getBmv() { return bmv; }
    public void setBmv(String bmv) { this.bmv = bmv; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
    public String getAuthState() { return authState; }
    public void setAuthState(String authState) { this.authState = authState; }
    public String getFmsg() { return fmsg; }
    public void setFmsg(String fmsg) { this.fmsg = fmsg; }
    public String getFcode() { return fcode; }
    public void setFcode(String fcode) { this.fcode = fcode; }
    public String getFparam() { return fparam; }
    public void setFparam(String fparam) { this.fparam = fparam; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getGameExt() { return gameExt; }
    public void setGameExt(String gameExt) { this.gameExt = gameExt; }

    @Override
    public String toString() {
        // Prints only uid, pp, bmv and authType, so token, mobile and passWord do not appear in
        // its text. A null field prints as null: uid "42" and authType "1" with nothing else set
        // give PassPort{uid=42, pp=null, bmv=null, authType=1}.
        return "PassPort{uid=" + uid + ", pp=" + pp + ", bmv=" + bmv + ", authType=" + authType + "}";
    }
}
