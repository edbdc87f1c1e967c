package com.zaltador.bjsdk_mainland_new.ui.view.login;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** The image-captcha page: the captcha's image URL arrived, or the typed code passed (a ticket). */
public interface ICheckVerifyCode extends IBaseView {
    void getImgVerifyCode(String url);

    void checkImgVerifyCode(String ticket);
}
