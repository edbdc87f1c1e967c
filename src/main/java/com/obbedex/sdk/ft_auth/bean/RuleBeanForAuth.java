/*
 * A data holder that fastjson fills from the server's rule JSON by matching bean properties. Every
 * field is a String, so switches, amounts and ranges arrive as text and readers such as InfoUtil
 * parse them themselves. No defaults are set, so a key absent from the reply leaves its field
 * null.
 */
package com.obbedex.sdk.ft_auth.bean;

/** The server's real-name and anti-addiction rules (fastjson bean; "a,b" pairs for the ranges). */
public class RuleBeanForAuth {
    /**
     * Renaming a field or accessor can change which JSON key fastjson binds to it, so these names
     * follow the server's keys.
     */
    private String rzState, rzRule, tryPay, tryLogin, rzPayTipAmount, tRWRule, tCWRule, nCTCWRule;
    private String roleWSt, roleTRange, roleTSt, roleTWW, roleCTS, roleCTRange, roleCTSt, roleCTWW;
    private String w0, w1, w2, w3, w4, w5, w6, w7;
    /** Hours after a login at which the real-name prompt is forced ("" = at once). */
    private String loginShowAuthHours;

    /**
     * Plain accessors with no checks; a getter returns null for a key the reply lacked.
     */
    public String getRzState() { return rzState; }
    public void setRzState(String v) { rzState = v; }
    public String getRzRule() { return rzRule; }
    public void setRzRule(String v) { rzRule = v; }
    public String getTryPay() { return tryPay; }
    public void setTryPay(String v) { tryPay = v; }
    public String getTryLogin() { return tryLogin; }
    public void setTryLogin(String v) { tryLogin = v; }
    public String getRzPayTipAmount() { return rzPayTipAmount; }
    public void setRzPayTipAmount(String v) { rzPayTipAmount = v; }
    /**
     * Where a field starts with a lower-case letter before capitals, that letter stays lower case
     * after get and set, as in gettRWRule for tRWRule.
     */
    public String gettRWRule() { return tRWRule; }
    public void settRWRule(String v) { tRWRule = v; }
    public String gettCWRule() { return tCWRule; }
    public void settCWRule(String v) { tCWRule = v; }
    public String getnCTCWRule() { return nCTCWRule; }
    public void setnCTCWRule(String v) { nCTCWRule = v; }
    public String getRoleWSt() { return roleWSt; }
    public void setRoleWSt(String v) { roleWSt = v; }
    public String getRoleTRange() { return roleTRange; }
    public void setRoleTRange(String v) { roleTRange = v; }
    public String getRoleTSt() { return roleTSt; }
    public void setRoleTSt(String v) { roleTSt = v; }
    public String getRoleTWW() { return roleTWW; }
    public void setRoleTWW(String v) { roleTWW = v; }
    public String getRoleCTS() { return roleCTS; }
    public void setRoleCTS(String v) { roleCTS = v; }
    public String getRoleCTRange() { return roleCTRange; }
    public void setRoleCTRange(String v) { roleCTRange = v; }
    public String getRoleCTSt() { return roleCTSt; }
    public void setRoleCTSt(String v) { roleCTSt = v; }
    public String getRoleCTWW() { return roleCTWW; }
    public void setRoleCTWW(String v) { roleCTWW = v; }
    public String getW0() { return w0; }
    public void setW0(String v) { w0 = v; }
    public String getW1() { return w1; }
    public void setW1(String v) { w1 = v; }
    public String getW2() { return w2; }
    public void setW2(String v) { w2 = v; }
    public String getW3() { return w3; }
    public void setW3(String v) { w3 = v; }
    public String getW4() { return w4; }
    public void setW4(String v) { w4 = v; }
    public String getW5() { return w5; }
    public void setW5(String v) { w5 = v; }
    public String getW6() { return w6; }
    public void setW6(String v) { w6 = v; }
    public String getW7() { return w7; }
    public void setW7(String v) { w7 = v; }
    /**
     * InfoUtil.getIsLoginShowAuth reads this: null, blank or non-numeric counts as due now, while
     * "24" delays the prompt until 24 hours after the login time.
     */
    public String getLoginShowAuthHours() { return loginShowAuthHours; }
    public void setLoginShowAuthHours(String v) { loginShowAuthHours = v; }
}
