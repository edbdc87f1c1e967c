/*
 * Stand-in for the Chuanglan (Shanyan) carrier one-tap login SDK, a carrier sign-in service that
 * cannot be had here. It does what the device allows: the carrier comes from the SIM operator code
 * and the number from the SIM (line 1). getPhoneInfo answers {"operator","number"}; loginAuth, once
 * getPhoneInfo succeeded, answers {"token"}, a one-time token the carrier's check
 * (numberForToken, used by the server stand-in) turns back into the number. Codes: 1000 done,
 * 1023 failed; the text says why.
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
    private String number;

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
        number = null;
        if (context == null || appId == null || appId.isEmpty()) {
            listener.onResult(1023, "not initialised");
            return;
        }
        String operator = getOperatorType(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line1 = tm == null ? null : tm.getLine1Number();
        if ("UNKNOWN".equals(operator) || line1 == null || line1.isEmpty()) {
            listener.onResult(1023, "no carrier SIM");
            return;
        }
        number = line1.startsWith("+86") ? line1.substring(3) : line1;
        JSONObject json = new JSONObject();
        json.put("operator", operator);
        json.put("number", number);
        listener.onResult(1000, json.toJSONString());
    }

    public void loginAuth(ResultListener listener) {
        if (number == null) {
            listener.onResult(1023, "getPhoneInfo has not succeeded");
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
