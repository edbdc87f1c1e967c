/*
 * Declares one request that fetches welfare detail from a given url through a result listener.
 */
package com.zaltador.bjsdk_mainland_new.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

public interface IWelfareModel {
    void requestWelfareDetail(Context context, String url, BaseResultCallbackListener listener);
}
