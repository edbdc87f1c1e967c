package com.zaltador.bjsdk_mainland_new.app.tools;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.listener.ErrorCodeAction;
import com.jalvivel.foundation.utils.SpUtil;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.collect.info.impl.GameLoginInfo;

/** The SDK's shared flags and helpers for its screens. */
public class BJMGFSDKTools {
    private static final BJMGFSDKTools instance = new BJMGFSDKTools();

    /** Server id handed over by the game helper app, copied onto the role at enterGame. */
    public String serverIdFromHelper = "";
    public Object gameInfoFromHelper;
    public int gameAuthWarnType;
    public boolean isShowPhoneLoginUI;
    public boolean isLoginOpen;
    public int clickPositionForExpired;
    /** The guest-upgrade and real-name dialogs while they are open (closed on an account switch). */
    public Dialog tryChangeDialog;
    public Dialog authDialog;
    /** The real-name screen was opened as the only way on (its back bar hides). */
    public boolean isForceAuth;
    public boolean isShowCs;
    public String authMessage = "";
    public boolean isGameHelperLogin;
    public boolean isRequirePkg;
    public String publicNumber = "";
    public boolean isGetVipState;
    public Object currUserData;
    public String homeUrl = "";
    /** The account a password recovery is for (as typed: name, phone or email). */
    private String findAccount = "";
    /** The product's ad gift config, fetched at init. */
    public java.util.Map giftMap;

    /** Forgets what the session learned about the logged-in user. */
    public void clearVariate() {
        authMessage = "";
        publicNumber = "";
        isGetVipState = false;
    }

    public void setCurrUserData(Object data) {
        currUserData = data;
    }

    public void closeDock() {
        BJMGFSdk.getDefault().getDockManager().closeDock();
    }

    public String getFindAccount() {
        return findAccount;
    }

    public void setFindAccount(String account) {
        findAccount = account;
    }

    /** A guest account's name ("name@t...") as the user knows it, without the guest suffix. */
    public String translateGuest(String account, Context context) {
        return account.contains("@t") ? account.substring(0, account.indexOf("@t")) : account;
    }

    /** The customer service's public number that the notices name. */
    public String getCurrentPublicNumber(Context context) {
        return publicNumber;
    }

    /** The logged-in account's web page of this type (1: the member page). */
    public String getIdentityUrl(Context context, int type) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        return com.jalvivel.foundation.utils.BaseDomainUtility.getInstance().getIdentityUrl(context) + "?type=" + type
                + "&appId=" + AppInfoData.getAppId() + "&uid=" + (passPort == null ? "" : passPort.getUid());
    }

    /** The dock's VIP dot shows until the account has seen its member page (SP vipauthstate+uid). */
    public void refreshVipState(android.app.Activity activity) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        if (passPort != null && activity != null) {
            BJMGFSdk.getDefault().getDockManager().getDock()
                    .notifyVip(!"1".equals(SpUtil.getStringValue(activity, "vipauthstate" + passPort.getUid(), "")));
        }
    }

    public void setHomeUrl(String url) {
        homeUrl = url;
    }

    public static BJMGFSDKTools getInstance() {
        return instance;
    }

    public int getGameAuthWarnType() {
        return gameAuthWarnType;
    }

    public void setGameAuthWarnType(int type) {
        gameAuthWarnType = type;
    }

    /** The role the game entered with, or null before enterGame. */
    public GameLoginInfo getCurrentGameInfo() {
        AppGameInfo info = AppGameInfo.getInstance();
        return info.roleId.isEmpty() ? null : new GameLoginInfo(info.serverId, info.roleId, info.roleName, info.roleLevel);
    }

    public String getBJMGFMac(Context context) {
        return AppInfoData.getMac();
    }

    public static void dealErrorCode(Context context, String msg, int code, String extra) {
        BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
    }

    /** As above, then the page's own follow-up for the code. */
    public static void dealErrorCode(Context context, String msg, int code, String extra, ErrorCodeAction action) {
        dealErrorCode(context, msg, code, extra);
        action.doAction();
    }

    /** The passport another app handed over (SP passport_from_ast), or null. */
    public PassPort getPassportFromAst(Context context) {
        String json = SpUtil.getStringValue(context, "passport_from_ast", "");
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, PassPort.class);
    }

    /** The login pages' close button shows whenever the layout has one. */
    public void isShowCloseDialogView(View closeView, Context context) {
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    public void setInputTextSize(EditText editText) {
        if (editText != null) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    /**
     * Sends the one-key registration SMS the server asked for (info: JSON number and content) from
     * this device. The send and delivery reports come back as the broadcasts "sent_sms_action" and
     * "delivered_sms_action"; the watchdog runs until the send report stops it.
     */
    public void sendSms(Context context, String info, PollingTimeoutTask watchdog) {
        JSONObject sms = JSON.parseObject(info);
        Intent sent = new Intent("sent_sms_action").setPackage(context.getPackageName());
        Intent delivered = new Intent("delivered_sms_action").setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_IMMUTABLE;
        watchdog.startPolling();
        SmsManager.getDefault().sendTextMessage(sms.getString("number"), null, sms.getString("content"),
                PendingIntent.getBroadcast(context, 0, sent, flags), PendingIntent.getBroadcast(context, 0, delivered, flags));
    }

    /** The current account's bound phone is now mobile ("" when unbound). */
    public void changeCurrentBindMobile(Context context, String mobile) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        if (passPort != null) {
            passPort.setBmv(mobile);
        }
    }

    /** A name of Chinese characters, parts joined by "·". */
    public boolean checkValidName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5·]+");
    }

    /**
     * Whether a typed ID, or its beginning, can still be valid: digits (X last), a province code
     * in the first two, a past birth date in characters 7-14 and the check digit at 18.
     */
    public boolean checkIdCardLegal(String id, int mode) {
        if (id == null || !id.matches("\\d{0,17}|\\d{17}[\\dXx]")) {
            return false;
        }
        if (id.length() >= 2 && !PROVINCES.contains("," + id.substring(0, 2) + ",")) {
            return false;
        }
        if (id.length() >= 14) {
            try {
                java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                if (birth.isAfter(java.time.LocalDate.now()) || birth.getYear() < 1900) {
                    return false;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        if (id.length() == 18) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * weights[i];
            }
            return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
        }
        return true;
    }

    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    public boolean checkIdCardLegalAll(String id) {
        return id != null && id.length() == 18 && checkIdCardLegal(id, 1);
    }

    /** A sub-account of another account (passport sp set). */
    public boolean isCurrentAccSmall() {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        return passPort != null && !TextUtils.isEmpty(passPort.getSp());
    }

    /** A sub-account's notice after its real-name bind. */
    public void showSmallAccDialog(Context context) {
        com.jalvivel.foundation.utils.ToastUtil.showMessage(context, authMessage, true);
    }

    /** The real-name screen gave way to another account: log out so the game logs in again. */
    public void authSwitchAccount(Context context) {
        isForceAuth = false;
        BJMGFSdk.getDefault().switchAccount(context);
    }
}
