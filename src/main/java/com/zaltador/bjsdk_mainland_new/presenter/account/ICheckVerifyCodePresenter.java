package com.zaltador.bjsdk_mainland_new.presenter.account;

/** The image captcha the server asks for (code 14001). */
public interface ICheckVerifyCodePresenter {
    void getImgVerifyCode(String imgKey);

    void checkImgVerifyCode(int type, String imgKey, String code);
}
