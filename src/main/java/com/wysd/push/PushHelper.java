/*
 * One shared instance sends this device's push token and notification clicks to the push server by
 * HTTP POST, filling each request from the RegisterConfig handed to init and from the application
 * context. registerToken stores the token and type only after the server answers code "0", so
 * later click and remove requests carry the last accepted token; before that they send an empty
 * token, and removePushToken sends nothing. Every request goes through post, which turns the
 * server's reply, or a transport error, into success or failure on an optional Result. The host
 * hears of outcomes only through the config's RegisterCallback.
 */
package com.wysd.push;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.wysd.push.util.PushLog;
import com.wysd.push.util.PushTools;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers the device's push token with the game's push server (the config's domain) and reports
 * notification clicks; results go to the config's RegisterCallback.
 */
public class PushHelper {
    private static final PushHelper instance = new PushHelper();

    /**
     * Starts as an empty config, so calls made before init find blank settings and a null
     * callback.
     */
    private RegisterConfig config = new RegisterConfig();
    /**
     * Stays null until init gets a non-null activity; without it the notification check is skipped
     * and packageName is sent empty.
     */
    private Context context;
    private String token = "";
    private String type = "";

    public static PushHelper getInstance() {
        return instance;
    }

    public void init(Activity activity, RegisterConfig config) {
        // A null activity keeps any earlier context, while the config is replaced either way.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        this.config = config;
    }

    public RegisterConfig getConfig() {
        return config;
    }

    /** 1 when the system switch is off (the callback is told), else 0. */
    public int checkNotificationPermission(String type) {
        // Without a context the switch cannot be read, so the answer is 0, as if notifications
        // were enabled.
        if (context != null && !PushTools.notificationEnabled(context)) {
            if (config.getRegisterCallback() != null) {
                config.getRegisterCallback().notificationEnabled(type);
            }
            return 1;
        }
        return 0;
    }

    /** Registers token; on success the callback's oldFlowRegister gets it. done runs either way. */
    public void registerToken(final String token, final String type, final Runnable done) {
        // done is run without a null check in both branches, after the callback, so callers must
        // pass a Runnable and can chain their next step on it.
        post("/push/token/register", token, type, "", new Result() {
            @Override
            void success(String response) {
                // Stored only after the server accepts the token; these are the values later click
                // and remove requests send.
                PushHelper.this.token = token;
                PushHelper.this.type = type;
                if (config.getRegisterCallback() != null) {
                    config.getRegisterCallback().oldFlowRegister(token);
                }
                done.run();
            }

            @Override
            void failure(String code, String msg) {
                if (config.getRegisterCallback() != null) {
                    config.getRegisterCallback().registerFailed(type, code, msg);
                }
                done.run();
            }
        });
    }

    public void notificationClickEvent(String type, String messageId) {
        // The callback hears of the click before the request is sent and whether or not a domain
        // is set; the post has no Result, so its outcome is only logged.
        if (config.getRegisterCallback() != null) {
            config.getRegisterCallback().collectClickEvent(type, "click", messageId);
        }
        post("/push/click", token, type, messageId, null);
    }

    /** The server stops pushing to this device's token. */
    public void removePushToken() {
        // An empty token means none was accepted or it was already removed, so repeat calls send
        // nothing; the token is cleared without waiting for the server's answer, while type is
        // kept.
        if (!token.isEmpty()) {
            post("/push/token/remove", token, type, "", null);
            token = "";
        }
    }

    /**
     * Per-request outcome; post receives null from callers that ignore the answer.
     */
    private abstract static class Result {
        abstract void success(String response);

        abstract void failure(String code, String msg);
    }

    private void post(String path, String token, String type, String messageId, final Result result) {
        String domain = config.getDomain();
        // With no domain nothing is sent and failure code "-1" is reported at once, before post
        // returns.
        if (domain == null || domain.isEmpty()) {
            PushLog.i("no push domain, " + path + " not sent");
            if (result != null) {
                result.failure("-1", "no push domain");
            }
            return;
        }
        // Insertion order keeps the parameters in the order written here. appTitle is the two
        // config strings joined, so "Game" with extraSign "_x" is sent as "Game_x".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("type", type);
        params.put("messageId", messageId);
        params.put("appKey", config.getAppKey());
        params.put("channel", config.getChannel());
        params.put("appTitle", config.getAppTitle() + config.getExtraSign());
        params.put("mac", config.getMac());
        params.put("adCode", config.getAdCode());
        params.put("version", config.getVersion());
        params.put("language", config.getLanguage());
        params.put("packageName", context == null ? "" : context.getPackageName());
        // Only the exact string "1" chooses https; the default empty string gives http. The path
        // already starts with "/", so the domain is joined to it with no separator.
        String url = ("1".equals(config.getIsUseHttps()) ? "https://" : "http://") + domain + path;
        HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                PushLog.d(path + " " + response);
                JSONObject json = JSON.parseObject(response);
                if (result == null) {
                    return;
                }
                // Success needs the reply's code field to be the string "0"; a reply that parses
                // to null fails with code "" and the raw reply as its message.
                if (json != null && "0".equals(json.getString("code"))) {
                    result.success(response);
                } else {
                    result.failure(json == null ? "" : json.getString("code"), json == null ? response : json.getString("msg"));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                PushLog.i(path + " failed " + e);
                if (result != null) {
                    // Failure codes are the server's own code, "-1" for no domain, "-2" for a
                    // request that got no response, or the HTTP status below.
                    result.failure("-2", e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                PushLog.i(path + " failed " + e);
                if (result != null) {
                    result.failure(String.valueOf(response.code()), e.toString());
                }
            }
        });
    }
}
