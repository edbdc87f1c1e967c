/*
 * Declares one request, taking a context and a result listener, that notifies the helper of the
 * game login.
 */
package com.zaltador.bjsdk_mainland_new.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

public interface IExternalBizModel {
    void notifyGameLoginToHelper(Context context, BaseResultCallbackListener listener);
}
