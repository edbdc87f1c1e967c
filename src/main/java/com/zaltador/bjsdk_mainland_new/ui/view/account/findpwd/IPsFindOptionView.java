package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** The ways an account can be recovered: its bound phone, its email (both masked), both, or none. */
public interface IPsFindOptionView extends IBaseView {
    void mobileFindSuccess(String mobile);

    void emailFindSuccess(String email);

    void mobileAndEmailFindSuccess(String mobile, String email);

    void findMobileAndEmailNull();
}
