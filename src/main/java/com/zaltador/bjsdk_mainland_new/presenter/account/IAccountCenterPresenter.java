package com.zaltador.bjsdk_mainland_new.presenter.account;

import android.content.Context;

/** The account center's requests: real-name bind and phone bind. */
public interface IAccountCenterPresenter {
    void bindIDCard(String name, String idCard);

    void getSmsCodeByBindPhone(Context context, String phone);

    void bindPhone(Context context, String phone, String code);
}
