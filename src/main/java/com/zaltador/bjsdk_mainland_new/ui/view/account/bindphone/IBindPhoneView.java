package com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** A page that binds a phone to the current account. */
public interface IBindPhoneView extends IBaseView {
    void bindPhoneSuccess(String mobile);
}
