/*
 * Returns settings read from the current rule held by InfoUtil as strings, putting a fixed default
 * in place whenever there is no current rule or the field is empty. Each getter other than
 * getForceAuthentication asks InfoUtil.isCurrentRulePresent about the rule, then fetches the rule
 * a second time to read its one field. Defaults differ by field: "0", "", "1" or "0,0".
 * getForceAuthentication instead passes the current login time, or the device clock when none is
 * found, to InfoUtil.getIsLoginShowAuth. All callers share the single lazily created instance
 * returned by getInstance.
 */
package com.obbedex.sdk.ft_auth.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.StringUtility;
import com.obbedex.ft_logger.LogProxy;

/**
 * Holds no per-call state beyond the log tag, so one shared instance can serve every caller.
 */
public class ParamUtil {
    /**
     * Tag given to LogProxy by getForceAuthentication and the W getters.
     */
    private final String TAG = "ParamUtil";

    /**
     * Set on the first getInstance call and kept for as long as the class stays loaded.
     */
    private static ParamUtil paramUtil = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private ParamUtil() {
    }

    /**
     * Checks the field once without a lock and again inside the class lock, so later calls skip
     * locking once the instance exists.
     */
    public static ParamUtil getInstance() {
        if (paramUtil == null) {
            synchronized (ParamUtil.class) {
                // This second check matters for a thread that waited on the lock while another
                // thread created the instance; without it, that thread would build a second one.
                if (paramUtil == null) {
                    paramUtil = new ParamUtil();
                }
            }
        }
        return (paramUtil);
    }

    /**
     * Returns the rule's rzState, or "0" when there is no current rule or the value is empty.
     */
    public String getRealConfirm(Context mContext) {
        String realConfirm;
        // The rule field is read only when isCurrentRulePresent returns true. On false the default is
        // used and the rule is not touched. Every getter below has this same shape.
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            realConfirm = InfoUtil.getInstance().getCurrentRule().getRzState();
            // The empty-field case and the missing-rule case both end at "0", so a caller cannot
            // tell them apart.
            if (StringUtility.isEmpty(realConfirm)) {
                realConfirm = "0";
            }
        } else {
            realConfirm = "0";
        }
        return realConfirm;
    }

    /**
     * Returns the rule's rzRule, or "" in both fallback cases.
     */
    public String getAuthorizTipsDialogRule(Context mContext) {
        String authorizTipsDialogRule;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            authorizTipsDialogRule = InfoUtil.getInstance().getCurrentRule().getRzRule();
            if (StringUtility.isEmpty(authorizTipsDialogRule)) {
                authorizTipsDialogRule = "";
            }
        } else {
            authorizTipsDialogRule = "";
        }
        return authorizTipsDialogRule;
    }

    public String getTryChargeMode() {
        // The null start value is always replaced, because each branch below assigns a string, so
        // the method returns either tryPay or "0".
        String tryChargeMode = null;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            tryChargeMode = InfoUtil.getInstance().getCurrentRule().getTryPay();
            if (StringUtility.isEmpty(tryChargeMode)) {
                tryChargeMode = "0";
            }
        } else {
            tryChargeMode = "0";
        }
        return tryChargeMode;
    }

    /**
     * Passes a login time string to InfoUtil.getIsLoginShowAuth and returns its int answer
     * unchanged; the time comes from the current passport held by BaseSdkTools.
     */
    public int getForceAuthentication(Context mContext) {
        // 获取当前登录时间来判断是否需要展示实名认证接口
        String currentLoginTime = "";
        // Any exception thrown while reaching the passport time is caught and printed, and the
        // method carries on with the time still "".
        try {
            currentLoginTime = BaseSdkTools.getInstance().getCurrentPassPort().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a null time from the passport
        // also falls through to the clock.
        if (TextUtils.isEmpty(currentLoginTime)){
            LogProxy.i(TAG, "LOGIN TIME IS NULL");
            // The fallback is the device clock in milliseconds written as a decimal string; for
            // example, a reading of 1234567 becomes "1234567".
            currentLoginTime = System.currentTimeMillis()+"";
        }

        // The chosen string is handed on as is, so how it is compared is decided inside InfoUtil.
        return InfoUtil.getInstance().getIsLoginShowAuth(currentLoginTime);
    }

    /**
     * Returns tryLogin from the rule, defaulting to "0" when the rule is missing or the value is
     * empty.
     */
    public String getTryLogin() {
        String tryLogin;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            tryLogin = InfoUtil.getInstance().getCurrentRule().getTryLogin();
            if (StringUtility.isEmpty(tryLogin)) {
                tryLogin = "0";
            }
        } else {
            tryLogin = "0";
        }
        return tryLogin;
    }

    /**
     * The amount stays a string, not a number, and its default is "", so a caller that parses it
     * must handle the empty string.
     */
    public String getrzPayTipAmount() {
        String rzPayTipAmount;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            rzPayTipAmount = InfoUtil.getInstance().getCurrentRule().getRzPayTipAmount();
            if (StringUtility.isEmpty(rzPayTipAmount)) {
                rzPayTipAmount = "";
            }
        } else {
            rzPayTipAmount = "";
        }
        return rzPayTipAmount;
    }

    /**
     * 游客警告
     **/
    public String getTouristWarnRule() {
        String touristWarnRule;
        // Unlike most getters here, the default for tRWRule is "1" rather than "0", in both
        // fallback branches.
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            touristWarnRule = InfoUtil.getInstance().getCurrentRule().gettRWRule();
            if (StringUtility.isEmpty(touristWarnRule)) {
                //默认为1 游客警告
                touristWarnRule = "1";
            }
        } else {
            //默认为1 游客警告
            touristWarnRule = "1";
        }
        return touristWarnRule;
    }

    /**
     * 游客充值警告
     **/
    public String getTouristChargeWarnRule() {
        // Reads tCWRule, falling back to "0" when there is no rule or the value is empty.
        String touristChargeWarnRule;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            touristChargeWarnRule = InfoUtil.getInstance().getCurrentRule().gettCWRule();
            if (StringUtility.isEmpty(touristChargeWarnRule)) {
                touristChargeWarnRule = "0";
            }
        } else {
            touristChargeWarnRule = "0";
        }
        return touristChargeWarnRule;

    }

    /**
     * 非防沉迷用户充值警告
     **/

    public String getNctChargeWarnRule() {
        // Reads nCTCWRule, with the same "0" fallback in both branches.
        String nctChargeWarnRule;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            nctChargeWarnRule = InfoUtil.getInstance().getCurrentRule().getnCTCWRule();
            if (StringUtility.isEmpty(nctChargeWarnRule)) {
                nctChargeWarnRule = "0";
            }
        } else {
            nctChargeWarnRule = "0";
        }
        return nctChargeWarnRule;
    }

    /**
     * 本局游客在线时长提醒开关
     */
    public String getRoleTouristWarnSwitch() {
        // Reads roleWSt, falling back to "0" in both branches.
        String roleWSt;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleWSt = InfoUtil.getInstance().getCurrentRule().getRoleWSt();
            if (StringUtility.isEmpty(roleWSt)) {
                //默认为0 本局游客在线时长提醒开关
                roleWSt = "0";
            }
        } else {
            roleWSt = "0";
        }

        return roleWSt;
    }

    /**
     * 本局游客在线时长数值范围。
     */
    public String getRoleTouristRange() {
        // Reads roleTRange as text; the default "0,0" holds two numbers separated by a comma, so a
        // caller splitting it on the comma gets "0" and "0".
        String roleTRange;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleTRange = InfoUtil.getInstance().getCurrentRule().getRoleTRange();
            if (StringUtility.isEmpty(roleTRange)) {
                roleTRange = "0,0";//默认为 0,0
            }
        } else {
            roleTRange = "0,0";
        }
        return roleTRange;
    }

    /**
     * 本局游客在线时长提醒方式。
     */
    public String getRoleTouristWarnShowTime() {
        // Reads roleTSt, falling back to "1" rather than "0".
        String roleTSt;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleTSt = InfoUtil.getInstance().getCurrentRule().getRoleTSt();
            if (StringUtility.isEmpty(roleTSt)) {
                roleTSt = "1";//默认本局游客在线时长提醒方式。
            }
        } else {
            roleTSt = "1";
        }
        return roleTSt;
    }

    /**
     * 本局游客在线时长警告方式。
     */
    public String getRoleTouristWarnWay() {
        // Reads roleTWW, falling back to "1" in both branches.
        String roleTWW;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleTWW = InfoUtil.getInstance().getCurrentRule().getRoleTWW();
            if (StringUtility.isEmpty(roleTWW)) {
                roleTWW = "1";
            }
        } else {
            roleTWW = "1";
        }
        return roleTWW;
    }


    /**
     * 角色防沉迷开关。
     */
    public String getRoleCertificationS() {
        // Reads roleCTS, falling back to "0" in both branches.
        String roleCTS;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleCTS = InfoUtil.getInstance().getCurrentRule().getRoleCTS();
            if (StringUtility.isEmpty(roleCTS)) {
                roleCTS = "0";
            }
        } else {
            roleCTS = "0";
        }
        return roleCTS;
    }

    /**
     * 防沉迷提醒数值范围
     */

    public String getRoleCertificationRg() {
        // Reads roleCTRange with the same "0,0" default as getRoleTouristRange, so both range
        // getters give callers the same comma form when the rule has nothing.
        String roleCTRange;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleCTRange = InfoUtil.getInstance().getCurrentRule().getRoleCTRange();
            if (StringUtility.isEmpty(roleCTRange)) {
                roleCTRange = "0,0";
            }
        } else {
            roleCTRange = "0,0";
        }
        return roleCTRange;

    }

    /**
     * 防沉迷提醒方式
     */
    public String getRoleCertificationSt() {
        // Reads roleCTSt, falling back to "1" in both branches.
        String roleCTSt;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleCTSt = InfoUtil.getInstance().getCurrentRule().getRoleCTSt();
            if (StringUtility.isEmpty(roleCTSt)) {
                roleCTSt = "1";//默认防沉迷提醒方式。
            }
        } else {
            roleCTSt = "1";
        }
        return roleCTSt;
    }

    /**
     * 防沉迷提醒警告方式
     */

    public String getRoleCertificationWarnWay() {
        // Reads roleCTWW, falling back to "1" in both branches.
        String roleCTWW;

        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            roleCTWW = InfoUtil.getInstance().getCurrentRule().getRoleCTWW();
            if (StringUtility.isEmpty(roleCTWW)) {
                roleCTWW = "1";
            }
        } else {
            roleCTWW = "1";
        }
        return roleCTWW;
    }


    /**
     * anti indulgence W0
     **/
    public String getW0() {
        // Reads w0, defaulting to "" in both fallback branches; the getters for W1 to W7 below
        // follow the same steps for their own fields.
        String w0;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            w0 = InfoUtil.getInstance().getCurrentRule().getW0();
            // The raw field value is logged before the empty check, so the log shows what the rule
            // held, not the "" the method may return.
            LogProxy.i(TAG, w0);

            if (StringUtility.isEmpty(w0)) {
                w0 = "";
            }
        } else {
            w0 = "";
        }

        return w0;
    }


    /**
     * W1
     */
    public String getW1() {
        String w1;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            // Reads w1; as with w0, it is logged before the empty check.
            w1 = InfoUtil.getInstance().getCurrentRule().getW1();

            LogProxy.i(TAG, w1);

            if (StringUtility.isEmpty(w1)) {
                w1 = "";
            }
        } else {
            w1 = "";
        }

        return w1;

    }


    /**
     * W2
     */
    public String getW2() {
        String w2;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            // Reads w2, logs it as read, then defaults an empty value to "".
            w2 = InfoUtil.getInstance().getCurrentRule().getW2();

            LogProxy.i(TAG, w2);
            if (StringUtility.isEmpty(w2)) {
                w2 = "";
            }
        } else {
            w2 = "";
        }

        return w2;
    }


    /**
     * W3
     */
    public String getW3() {
        String w3;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            // Reads w3 and logs it before the "" fallback.
            w3 = InfoUtil.getInstance().getCurrentRule().getW3();
            LogProxy.i(TAG, w3);
            if (StringUtility.isEmpty(w3)) {
                w3 = "";
            }
        } else {
            w3 = "";
        }

        return w3;
    }


    /**
     * W4
     */
    public String getW4() {
        String w4;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            // Reads w4 and logs it before the "" fallback.
            w4 = InfoUtil.getInstance().getCurrentRule().getW4();
            LogProxy.i(TAG, w4);
            if (StringUtility.isEmpty(w4)) {
                w4 = "";
            }
        } else {
            w4 = "";
        }

        return w4;
    }

    /**
     * W5
     */
    public String getW5() {
        String w5;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            // Reads w5 and logs it before the "" fallback.
            w5 = InfoUtil.getInstance().getCurrentRule().getW5();
            LogProxy.i(TAG, w5);
            if (StringUtility.isEmpty(w5)) {
                w5 = "";
            }
        } else {
            w5 = "";
        }

        return w5;
    }


    /**
     * W6
     */
    public String getW6() {
        String w6;
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            // Reads w6 and logs it before the "" fallback.
            w6 = InfoUtil.getInstance().getCurrentRule().getW6();
            LogProxy.i(TAG, w6);
            if (StringUtility.isEmpty(w6)) {
                w6 = "";
            }
        } else {
            w6 = "";
        }

        return w6;
    }


    /**
     * W7
     */
    public String getW7() {
        String w7;
        // Reads w7 and logs it before the "" fallback.
        if (InfoUtil.isCurrentRulePresent(InfoUtil.getInstance().getCurrentRule())) {
            w7 = InfoUtil.getInstance().getCurrentRule().getW7();
            LogProxy.i(TAG, w7);
            if (StringUtility.isEmpty(w7)) {
                w7 = "";
            }
        } else {
            w7 = "";
        }
        // With no current rule, no field is read and nothing is logged, and the method returns "".
        return w7;
    }

}
