package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** A password-recovery page whose code the server has accepted. */
public interface ICheckVerifyCodeView extends IBaseView {
    void checkVerifyCodeSuccess();
}
