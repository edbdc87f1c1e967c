package com.zaltador.bjsdk_mainland_new.presenter.account.findpwd;

import android.content.Context;

/**
 * Password recovery: which ways the account has, a code to its phone or email (answered with a
 * key), the code's check, and the new password with the key and the code.
 */
public interface IPswFindNewPresenter {
    void findPwdOption(Context context, String account);

    void getVerifyCode(Context context, String account);

    void getEmailVerifyCode(Context context, String account);

    void checkVerifyCode(Context context, String mobileKey, String code);

    void checkVerifyCodeEmail(Context context, String emailKey, String code);

    void findPswReset(Context context, String mobileKey, String checkCode, String pwd);

    void findPswResetEmail(Context context, String emailKey, String checkCode, String pwd);
}
