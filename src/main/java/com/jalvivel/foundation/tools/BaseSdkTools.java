package com.jalvivel.foundation.tools;

import android.content.Context;

import com.dratetor.sdkpermission.EasyPermission;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;

/** The SDK's session state: the current account, its network scheme, carrier login data. */
public class BaseSdkTools {

    private static final BaseSdkTools instance = new BaseSdkTools();
    private static NetWorkEnvConstants netWorkProxyEnv = NetWorkEnvConstants.HTTP;

    private PassPort currentPassPort;
    private EasyLoginData easyLoginData;
    private EasyPermission permission;
    public boolean isCurrUserStatusOnLine;
    public String serviceSdkDomain = "";

    /** What the carrier one-tap login reported for this device's SIM. */
    public static class EasyLoginData {
        private String number;
        private String protocolName;
        private String operatorName;

        public EasyLoginData(String number, String protocolName, String operatorName) {
            this.number = number;
            this.protocolName = protocolName;
            this.operatorName = operatorName;
        }

        public String getNumber() {
            return number;
        }

        public String getProtocolName() {
            return protocolName;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }

    public static BaseSdkTools getInstance() {
        return instance;
    }

    public static void setNetWorkProxyEnv(NetWorkEnvConstants env) {
        netWorkProxyEnv = env;
    }

    public static NetWorkEnvConstants getNetWorkProxyEnv() {
        return netWorkProxyEnv;
    }

    public PassPort getCurrentPassPort() {
        return currentPassPort;
    }

    public void setCurrentPassPort(PassPort passPort) {
        this.currentPassPort = passPort;
    }

    public EasyLoginData getEasyLoginData() {
        return easyLoginData;
    }

    public void setEasyLoginData(EasyLoginData easyLoginData) {
        this.easyLoginData = easyLoginData;
    }

    public EasyPermission getPermission() {
        return permission;
    }

    public void setPermission(EasyPermission permission) {
        this.permission = permission;
    }

    /** Logging in with the last account at start is on unless the user turned it off. */
    public boolean isAutoLogin(Context context) {
        return !"0".equals(SpUtil.getStringValue(context, "AUTO_LOGIN", "1"));
    }

    /** Guest (trial) accounts are the ones whose account name (pp) the server starts with "guest". */
    public boolean isUserTryPlay(String pp) {
        return pp != null && pp.startsWith("guest");
    }

    public boolean isCurrUserTryPlay(Context context) {
        return currentPassPort != null && isUserTryPlay(currentPassPort.getPp());
    }

    /** Shows the server's message for a failed request. */
    public void dealErrorCode(Context context, String msg, int code) {
        ToastUtil.showMessage(context, msg, true);
    }

    /** The text the SDK keeps for a server code (string bjmgf_sdk_error_code_<code>), or the code. */
    public String genDynamicErrorMessage(Context context, String code) {
        String text = Utility.getString("bjmgf_sdk_error_code_" + code, context);
        return text.isEmpty() ? code : text;
    }

    /** Whether the React Native SDK drives the session (its modules, not the native paths, act). */
    private boolean rnSdkRunning;

    public boolean isRNSdkRunning() {
        return rnSdkRunning;
    }

    public void setRNSdkRunning(boolean rnSdkRunning) {
        this.rnSdkRunning = rnSdkRunning;
    }
}
