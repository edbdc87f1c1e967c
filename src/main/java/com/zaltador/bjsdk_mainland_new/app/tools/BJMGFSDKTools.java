package com.zaltador.bjsdk_mainland_new.app.tools;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;

import android.app.Activity;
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
import com.jalvivel.foundation.utils.SpUtil;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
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
    public boolean isShowCs;
    public String authMessage = "";
    public boolean isGameHelperLogin;
    public boolean isRequirePkg;
    public String publicNumber = "";
    public boolean isGetVipState;
    public Object currUserData;
    public String homeUrl = "";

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

    /** Another app handed over another account: the current one logs out (code 8) for the game to log in again. */
    public void authSwitchAccount(Activity activity) {
        BJMGFSdk.getDefault().switchAccount(activity);
    }
}
