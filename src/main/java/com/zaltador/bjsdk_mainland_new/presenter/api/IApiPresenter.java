package com.zaltador.bjsdk_mainland_new.presenter.api;

import android.content.Context;

/** The phone-binding calls the game makes through the SDK; results go to its GameApiListener. */
public interface IApiPresenter {
    void getSmsCodeByBindPhone(Context context, String phoneNum);

    void getSmsCodeByUnBindPhone(Context context);

    void bindPhone(Context context, String phone, String code);

    void validateCodeForUnBindPhone(Context context, String code);

    void getAccountInfo(Context context);

    void bindMobileNoReceipt(Context context, String phoneNum);

    void getMobileBindInfo(Context context, String phoneNum);
}
