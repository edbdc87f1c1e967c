package com.obbedex.sdk.ft_auth.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;

/** Decides, from the server's rules and the current passport, which real-name prompts apply. */
public class CertificationUtil {
    private static final CertificationUtil instance = new CertificationUtil();

    public static CertificationUtil getInstance() {
        return instance;
    }

    public boolean isCertificationWithOutSwitch(Context context) {
        return isCertificationWithOutSwitch(context, true);
    }

    /**
     * Real-name checks are on (rule rzState "1") for a logged-in account not yet certified (authState
     * "1" is a passed check); a guest counts only when checkTry is false.
     */
    public boolean isCertificationWithOutSwitch(Context context, boolean checkTry) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        if (passPort == null || "1".equals(passPort.getAuthState()) || !"1".equals(ParamUtil.getInstance().getRealConfirm(context))) {
            return false;
        }
        return !checkTry || !BaseSdkTools.getInstance().isCurrUserTryPlay(context);
    }

    /** Whether the account has a real-name state at all (authState set and not "0"). */
    public boolean getCurrentAuthState(Context context) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        return passPort != null && !TextUtils.isEmpty(passPort.getAuthState()) && !"0".equals(passPort.getAuthState());
    }

    public int getAuthContentMsgType(int type, boolean isForce) {
        return AuthUtil.getInstance().getAuthContentMsgType(type, isForce);
    }

    /** A charge of price or more gets the large-amount warning (rule rzPayTipAmount). */
    public boolean isShowWarnTipsAmoutWarn(int price) {
        try {
            return price >= Integer.parseInt(ParamUtil.getInstance().getrzPayTipAmount().trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Which prompt follows a login: 4 anti-addiction message on the passport, 1 guest asked to
     * change (rule tryLogin "1"), 2 real-name due, 0 none.
     */
    public int dealLoginDialog(Context context) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        if (passPort == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(passPort.getFcode())) {
            return 4;
        }
        if (BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            return "1".equals(ParamUtil.getInstance().getTryLogin()) ? 1 : 0;
        }
        if (isCertificationWithOutSwitch(context) && !getCurrentAuthState(context)
                && ParamUtil.getInstance().getForceAuthentication(context) == 1) {
            return 2;
        }
        return 0;
    }

    /** Any charge rule is on: guest or not-certified charge warnings, or an amount threshold. */
    public boolean isShowPayTipsSwitch() {
        ParamUtil p = ParamUtil.getInstance();
        return "1".equals(p.getTouristChargeWarnRule()) || "1".equals(p.getNctChargeWarnRule()) || !p.getrzPayTipAmount().isEmpty();
    }

    public boolean isTouristShowRangeChangeWarn() {
        return "1".equals(ParamUtil.getInstance().getRoleTouristWarnSwitch());
    }

    public boolean isLevelInRangeForTourist(int level) {
        return inRange(ParamUtil.getInstance().getRoleTouristRange(), level);
    }

    public boolean isShowTouristChange(Context context) {
        return BaseSdkTools.getInstance().isCurrUserTryPlay(context);
    }

    public boolean isRangeForceForTourist() {
        return "1".equals(ParamUtil.getInstance().getRoleTouristWarnWay());
    }

    public boolean isCertificationShowRangeWarn() {
        return "1".equals(ParamUtil.getInstance().getRoleCertificationS());
    }

    public boolean isLevelInRangeForNotCt(int level) {
        return inRange(ParamUtil.getInstance().getRoleCertificationRg(), level);
    }

    public boolean isShowCtChange(Context context) {
        return isCertificationWithOutSwitch(context) && !getCurrentAuthState(context);
    }

    public boolean isRangeForceForCt() {
        return "1".equals(ParamUtil.getInstance().getRoleCertificationWarnWay());
    }

    public boolean isCurrentUserBindPhone(Context context) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        return passPort != null && !TextUtils.isEmpty(passPort.getBmv());
    }

    /** The ID's holder is under 18 today (birth date in characters 7-14; false for a malformed ID). */
    public boolean isYouth(String idCard) {
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, java.time.LocalDate.now()).getYears() < 18;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** range is "from,to"; a level between them, both included, is in it. */
    private static boolean inRange(String range, int level) {
        String[] ends = range == null ? new String[0] : range.split(",");
        try {
            return ends.length == 2 && level >= Integer.parseInt(ends[0].trim()) && level <= Integer.parseInt(ends[1].trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
