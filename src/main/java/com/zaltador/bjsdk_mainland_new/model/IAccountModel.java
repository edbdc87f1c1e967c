package com.zaltador.bjsdk_mainland_new.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

/**
 * The account requests to the SDK's server. Each answers its listener with the raw body, tagged
 * with the request's api type (the constants below) and url.
 */
public interface IAccountModel {
    int LOGIN = 1, REGISTER = 2, TRY_PLAY = 3, AUTO_LOGIN = 4, DISPLACE_TOKEN = 5, HWY_APP_LOGIN = 6,
            SEND_INFO = 7, ONE_KEY_REGISTER = 8, EASY_LOGIN = 9, MOBILE_LOGIN_KEY = 10, MOBILE_LOGIN = 11,
            IMG_VERIFY_CODE = 12, CHECK_IMG_VERIFY_CODE = 13,
            ACCOUNT_INFO = 16, BIND_PHONE = 17, UNBIND_PHONE = 20, BIND_MOBILE_NO_RECEIPT = 116, MOBILE_BIND_INFO = 117, BIND_ID_CARD = 28,
            FIND_PWD_OPTION = 31, FIND_PWD_MOBILE_KEY = 32, FIND_PWD_EMAIL_KEY = 33, FIND_PWD_CHECK = 34, FIND_PWD_RESET = 35, TRY_CHANGE = 42, FIND_ACCOUNT_LIST = 30;

    void login(Context context, String userName, String password, BaseResultCallbackListener listener);

    void register(Context context, String userName, String password, BaseResultCallbackListener listener);

    void tryPlay(Context context, BaseResultCallbackListener listener);

    void autoLogin(Context context, String token, BaseResultCallbackListener listener);

    void displaceToken(Context context, String uid, String token, BaseResultCallbackListener listener);

    void hwyAppLogin(Context context, String uid, String token, BaseResultCallbackListener listener);

    void sendInfo(Context context, BaseResultCallbackListener listener);

    void oneKeyRegister(Context context, String uuid, BaseResultCallbackListener listener);

    void easyLogin(Context context, String carrierToken, BaseResultCallbackListener listener);

    void getMobileLoginKey(Context context, String mobile, BaseResultCallbackListener listener);

    void mobileLogin(Context context, String mobile, String code, BaseResultCallbackListener listener);

    void getImgVerifyCode(Context context, String imgKey, BaseResultCallbackListener listener);

    void checkImgVerifyCode(Context context, int type, String imgKey, String code, BaseResultCallbackListener listener);

    void bindPhone(Context context, String phone, String code, BaseResultCallbackListener listener);

    void validateCodeForUnBindPhone(Context context, String code, BaseResultCallbackListener listener);

    void getAccountInfo(Context context, BaseResultCallbackListener listener);

    void bindMobileNoReceipt(Context context, String phone, BaseResultCallbackListener listener);

    void getMobileBindInfo(Context context, String phone, BaseResultCallbackListener listener);

    void bindIDCard(Context context, String realName, String idCard, BaseResultCallbackListener listener);

    void tryChange(Context context, String userName, String password, BaseResultCallbackListener listener);

    /** The account's (by name, bound phone or email) masked phone and email, for password recovery. */
    void findPwdOption(Context context, String account, BaseResultCallbackListener listener);

    /** A recovery code to the account's phone, or to its email; obj is the key that names it. */
    void getFindPwdKey(Context context, String account, boolean byEmail, BaseResultCallbackListener listener);

    void checkFindPwdCode(Context context, String key, String code, BaseResultCallbackListener listener);

    void findAccountList(Context context, BaseResultCallbackListener listener);

    void resetPassword(Context context, String key, String code, String password, BaseResultCallbackListener listener);

    int EASY_BIND_PHONE = 118;

    void easyBindPhone(Context context, String carrierToken, BaseResultCallbackListener listener);

    int SCAN_LOGIN = 119;

    /** Logs a PC in with this account: qrCode is the text of the QR code the PC shows. */
    void scanLogin(Context context, String qrCode, String gameInfo, String appTitle, String extraSign, String token, String uid,
                   BaseResultCallbackListener listener);
}
