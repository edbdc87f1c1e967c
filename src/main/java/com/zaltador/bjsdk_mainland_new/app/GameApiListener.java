/*
 * Callbacks the game implements to hear about phone bind and unbind codes, mobile bind info
 * lookups, no-receipt binds, the server id and the certification state. Each failure callback
 * carries an error text, and the success callbacks either take no argument or take the looked-up
 * info.
 */
package com.zaltador.bjsdk_mainland_new.app;

/** The game's listener for phone binding, server info and certification results. */
public interface GameApiListener {
    void OnBindFailed(String errorInfo);

    void OnSendBindCodeFailed(String errorInfo);

    void OnCheckBindCodeSuccess();

    void OnCheckUnbindCodeSuccess();

    void OnSendBindCodeEvent(String msg, String smsType);

    void OnSendUnbindCodeEvent(String msg);

    void OnBindInfoUpdated();

    void onGetMobileBindInfoSuccess(String bindInfo);

    void onGetMobileBindInfoFailed(String errorInfo);

    void onSdkNoReceiptBindSuccess();

    void onSdkNoReceiptBindFailed(String errorInfo);

    void onSendServerInfo(String serverId);

    void onCertfState(String state);
}
