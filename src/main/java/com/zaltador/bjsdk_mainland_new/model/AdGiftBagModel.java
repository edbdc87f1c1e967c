/*
 * Declares one request that fetches the ad gift bag from a given url and answers through a result
 * listener.
 */
package com.zaltador.bjsdk_mainland_new.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

public interface AdGiftBagModel {
    void sendAdGiftBagHttpRequest(Context context, String url, BaseResultCallbackListener listener);
}
