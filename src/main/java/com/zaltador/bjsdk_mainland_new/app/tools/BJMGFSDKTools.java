package com.zaltador.bjsdk_mainland_new.app.tools;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.SpUtil;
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
}
