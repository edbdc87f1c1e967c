package com.zaltador.bjsdk_mainland_new.ui;

/** What a presenter tells its view when the server has answered. */
public interface IBaseView {
    void showError(String msg, int code, String extra);

    void showSuccess();
}
