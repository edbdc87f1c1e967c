/*
 * Runs the network check. register parses the "sdk" domain list and probes each domain with a
 * plain TCP connect on a background thread. On the main thread it then shows the results in an
 * alert and posts them to updateUrl. The report URL, game info, support email and device id are
 * read from the shared fields only when the probes finish, so the values set by then are the ones
 * shown and reported. Texts come from com.sdk.string.R fields chosen by reflection from the game's
 * language.
 */
package org.wysd.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.internal.Debugger;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.sdk.string.R;

import org.wysd.network.bean.NetworkGameInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Network diagnosis: connects to each domain of the "sdk" list, shows which are reachable on a
 * result screen, and reports the result with the game info to the report URL.
 */
public class NetworkTools {
    public static final NetworkTools INSTANCE = new NetworkTools();
    private static final int TIMEOUT_MS = 3000;

    private String updateUrl = "";
    private NetworkGameInfo gameInfo;
    private String customerServiceEmail = "";
    private String deviceId = "";

    /** info: {"sdk": ["host[:port]", ...], ...}. */
    public void register(final Activity activity, String info) {
        // The JSON is parsed on the calling thread, so a malformed string throws here before any
        // probe starts; a missing "sdk" key leaves domains null and the result list empty.
        final JSONArray domains = JSON.parseObject(info).getJSONArray("sdk");
        // Probes run one after another, and each connect waits up to 3000 ms, so five domains that
        // all time out take roughly 15 s before the dialog appears.
        new Thread(() -> {
            final JSONArray results = new JSONArray();
            if (domains != null) {
                for (Object domain : domains) {
                    results.add(check(String.valueOf(domain)));
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                showResult(activity, results);
                report(results);
            });
        }).start();
    }

    /** A TCP connection to host:port (80 when none is given), with its time. */
    private JSONObject check(String domain) {
        String host = domain;
        int port = 80;
        // The last colon splits host from port when it is not the first character: "name:8080"
        // probes port 8080, while a plain name keeps port 80.
        int colon = domain.lastIndexOf(':');
        if (colon > 0) {
            host = domain.substring(0, colon);
            port = Integer.parseInt(domain.substring(colon + 1));
        }
        JSONObject result = new JSONObject();
        result.put("domain", domain);
        long start = System.currentTimeMillis();
        // try-with-resources closes the socket either way; any failure, including an unresolved
        // host or a timeout, is recorded as reachable false with the exception text.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            result.put("reachable", true);
        } catch (Exception e) {
            result.put("reachable", false);
            result.put("error", e.toString());
        }
        // The time covers the connect attempt on both paths, so a timed-out domain shows about
        // 3000 ms.
        result.put("time", System.currentTimeMillis() - start);
        return result;
    }

    private void showResult(Activity activity, JSONArray results) {
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < results.size(); i++) {
            JSONObject result = results.getJSONObject(i);
            message.append(result.getString("domain")).append("  ")
                    .append(text(activity, result.getBooleanValue("reachable") ? "network_ok" : "network_failed"))
                    .append(" (").append(result.getLongValue("time")).append(" ms)\n");
        }
        message.append(text(activity, "mail")).append(customerServiceEmail);
        new AlertDialog.Builder(activity)
                .setTitle(text(activity, "check_result_title"))
                .setMessage(message.toString())
                .setNegativeButton(text(activity, "btn_cancel"), null)
                .show();
    }

    private void report(JSONArray results) {
        if (updateUrl == null || updateUrl.isEmpty()) {
            return;
        }
        // Report parameters start from the game info in its field order; then deviceId and the
        // whole result array, as one JSON string, are added.
        Map<String, String> params = gameInfo.toParams();
        params.put("deviceId", deviceId);
        params.put("result", results.toJSONString());
        HttpUtility.getInstance().execute(HttpMethod.POST, updateUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                Debugger.info("network diagnosis reported: " + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Debugger.info("network diagnosis report failed: " + e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                onError(call, e);
            }
        });
    }

    /** The string of com.sdk.string.R named by the game's language and name, else the cn one. */
    private String text(Activity activity, String name) {
        // Field names are language, an underscore, then name: language "en" with name "mail" reads
        // en_mail. A null language gives a "null_" prefix that fails and falls back to cn.
        String language = gameInfo == null ? "cn" : gameInfo.getLanguage();
        try {
            // A missing field throws, which drops to the cn_ lookup; if that also fails, the bare
            // name is used as the text.
            return activity.getString(R.string.class.getField(language + "_" + name).getInt(null));
        } catch (Exception e) {
            try {
                return activity.getString(R.string.class.getField("cn_" + name).getInt(null));
            } catch (Exception ignored) {
                return name;
            }
        }
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public NetworkGameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(NetworkGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getCustomerServiceEmail() {
        return customerServiceEmail;
    }

    public void setCustomerServiceEmail(String customerServiceEmail) {
        this.customerServiceEmail = customerServiceEmail;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
