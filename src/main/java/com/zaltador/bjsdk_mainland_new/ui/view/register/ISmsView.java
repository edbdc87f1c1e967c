package com.zaltador.bjsdk_mainland_new.ui.view.register;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

/** The SMS one-key registration: info is the SMS (number and text) the device is to send. */
public interface ISmsView extends IBaseView {
    void showGetInfoSuccess(String info);
}
