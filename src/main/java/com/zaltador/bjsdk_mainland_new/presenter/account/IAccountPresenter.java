package com.zaltador.bjsdk_mainland_new.presenter.account;

import android.content.Context;

/** The login pages' requests; each result comes back to the page's view methods. */
public interface IAccountPresenter {
    void login(Context context, String userName, String password);

    void register(Context context, String userName, String password);

    void sendInfo(Context context);

    void tryPlay(Context context);

    void hwyAppLogin(String uid, String token, boolean isApp);

    void oneKeyRegister(Context context, String uuid);

    void easyLogin();

    /** The carrier's number of this device becomes the current account's bound phone. */
    void easyBindPhone();

    /** type 0: the saved account at start; 1: the saved account matching the carrier number. */
    void autoLogin(Context context, int type, String token);

    void displaceToken(String uid, String token);

    /** The accounts registered on this device. */
    void findAccountList();

    /** Logs in the PC whose QR code the player scanned (qrCode, its text) with this account. */
    void scanLogin(String qrCode, String gameInfo, String appTitle, String extraSign, String token, String uid);
}
