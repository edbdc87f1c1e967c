package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** A code was sent to the account's email; the key names it in the check and the reset. */
public interface IPswFindByEmailView extends IBaseView {
    void getVerifyEmailKey(String emailKey);
}
