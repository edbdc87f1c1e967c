package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** A code was sent to the account's phone; the key names it in the check and the reset. */
public interface IPswFindView extends IBaseView {
    void getVerifyMobileKey(String mobileKey);
}
