package com.obbedex.http.callback;

import okhttp3.Call;

/** What a model hands its presenter: the body or the failure, tagged with the api type and url. */
public interface BaseResultCallbackListener {

    void onSuccess(Object result, int apiType, String url);

    void onError(Call call, String status, Exception e, int apiType, String url);
}
