package com.zaltador.bjsdk_mainland_new.presenter.account;

import android.content.Context;

/** Login by phone number: the server sends an SMS code, the code logs in (a new number registers). */
public interface IAccountMobileRegisterPresenter {
    void getMobileLoginKey(Context context, String mobile);

    void mobileLogin(Context context, String mobile, String code);
}
