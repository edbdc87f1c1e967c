package com.zaltador.bjsdk_mainland_new.ui.view.login;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** A page that logs in with another app's uid and token. */
public interface IDisplaceToken extends IBaseView {
    void displaceTokenLoginSuccess();
}
