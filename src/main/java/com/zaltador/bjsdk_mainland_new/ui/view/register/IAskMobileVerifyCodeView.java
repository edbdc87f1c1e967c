package com.zaltador.bjsdk_mainland_new.ui.view.register;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** A page that asks the server for an SMS code for a phone number. */
public interface IAskMobileVerifyCodeView extends IBaseView {
    void MobileVerifyCodeSuccess(String data);

    void mobileVerifyCodeError(String msg, int code);
}
