/*
 * Each run reads the red-dot address from the app's resources, appends the parameters last given
 * to requestParam as query parameters, makes one GET request and publishes a successful body
 * through HWYObservable. Failures are logged, and observers hear nothing for that run.
 */
package com.gf.sdk.client.browser.task;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Asks the data station server whether there is news for the player (the red dot), sending the
 * init parameters, and hands the JSON answer to HWYObservable. The address is the app's string
 * resource hwy_browser_red_dot_url.
 */
public class HWYTimerTask extends TimerTask {
    private static final String TAG = "HWYTimerTask";
    public long period;
    /**
     * Owned by the task and refilled whole by requestParam; run reads it on the timer thread.
     */
    private final Map<String, String> params = new HashMap<>();

    public void requestParam(Map<String, String> params) {
        // Cleared first, so a null argument leaves no parameters at all.
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void run() {
        try {
            // The task holds no Context, so the running Application is fetched by reflection.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Uri.Builder url = Uri.parse(app.getString(app.getResources()
                    .getIdentifier("hwy_browser_red_dot_url", "string", app.getPackageName()))).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty parameter, e.g. key=.
                url.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A non-200 answer is dropped without notifying observers.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "red dot request answered " + conn.getResponseCode());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(body);
            }
            HWYObservable.getInstance().update(body.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Log.w(TAG, "red dot request failed", e);
        }
    }
}
