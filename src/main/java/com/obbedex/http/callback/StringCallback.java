package com.obbedex.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Result of one HttpUtility request, delivered on the main thread. */
public abstract class StringCallback {

    /** The server answered with a status other than 2xx. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** The request failed before any answer came. */
    public void onError(Call call, Exception e) {
    }

    public abstract void onResponse(String response);
}
