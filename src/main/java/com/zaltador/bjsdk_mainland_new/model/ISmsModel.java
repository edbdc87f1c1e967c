package com.zaltador.bjsdk_mainland_new.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

/** The verification-code requests to the SDK's server (bind and unbind a phone, bind an email). */
public interface ISmsModel {
    void getBindPhoneCode(Context context, String phoneNo, BaseResultCallbackListener listener);

    void getUnBindPhoneCode(Context context, BaseResultCallbackListener listener);

    void getEmailBindCode(Context context, String emailAddr, BaseResultCallbackListener listener);
}
