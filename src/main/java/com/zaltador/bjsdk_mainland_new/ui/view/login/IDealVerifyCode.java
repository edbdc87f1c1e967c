package com.zaltador.bjsdk_mainland_new.ui.view.login;

/** Who opened the image captcha: the ticket when it passed, or the server's error. */
public interface IDealVerifyCode {
    void onSuccess(String ticket);

    void onError(String msg, int code, String extra);
}
