package com.sydatec.core.picker;

import org.json.JSONException;
import org.json.JSONObject;

/** Settles once: resolve hands on the result, reject a {code, message} JSON object. */
public class Promise {
    private final Callback resolve;
    private final Callback reject;

    public Promise(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    public void resolve(Object value) {
        resolve.invoke(value);
    }

    public void reject(String code, String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("message", message);
        } catch (JSONException ignored) {
            // both values are strings
        }
        reject.invoke(error);
    }

    public void reject(String code, String message, Exception e) {
        reject(code, message + ": " + e);
    }
}
