/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK, a carrier sign-in service that cannot
 * be had here. It does what the device allows: the carrier is read from the SIM operator code;
 * init needs an app id; the phone number can only be pre-fetched through a carrier, so without a
 * SIM getPhoneInfo fails, and loginAuth fails until getPhoneInfo has succeeded. loginAuth reaches the
 * carrier only with the SIM's number (line 1): it answers {"token"}, a one-time token the carrier's
 * check (numberForToken, used by the server stand-in) turns back into the number; after
 * getPhoneInfo the number shows masked (getMaskedNumber). Codes: 1000 done, 1023 failed; the text
 * says why.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OneKeyLoginManager {

    public interface ResultListener {
        void onResult(int code, String result);
    }

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private Context context;
    private String appId;
    private boolean phoneInfo;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void setTimeOutForPreLogin(int seconds) {
    }

    public void init(Context context, String appId, ResultListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        boolean ok = appId != null && !appId.isEmpty();
        listener.onResult(ok ? 1000 : 1023, ok ? "init ok" : "appId is empty");
    }

    public void getPhoneInfo(ResultListener listener) {
        String operator = context == null ? "" : getOperatorType(context);
        phoneInfo = appId != null && !appId.isEmpty() && !"UNKNOWN".equals(operator) && !operator.isEmpty();
        listener.onResult(phoneInfo ? 1000 : 1023, phoneInfo ? operator : context == null ? "not initialised" : "no carrier SIM");
    }

    /** The SIM's number as the carrier shows it before login (its 8th digit masked), or "". */
    public String getMaskedNumber() {
        String number = phoneInfo ? lineNumber() : "";
        return number.length() < 11 ? "" : number.substring(0, 7) + "*" + number.substring(8, 11);
    }

    private String lineNumber() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getLine1Number() == null ? "" : tm.getLine1Number().replace("+86", "");
    }

    public void loginAuth(ResultListener listener) {
        String number = lineNumber();
        if (!phoneInfo || number.isEmpty()) {
            listener.onResult(1023, phoneInfo ? "the carrier cannot be reached" : "getPhoneInfo has not succeeded");
            return;
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, number);
        JSONObject json = new JSONObject();
        json.put("token", token);
        listener.onResult(1000, json.toJSONString());
    }

    /** The carrier's check of a loginAuth token: its number, once; null for an unknown token. */
    public static String numberForToken(String token) {
        return token == null ? null : TOKENS.remove(token);
    }

    /** CMCC, CUCC or CTCC from the SIM operator code, else UNKNOWN. */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }
}
