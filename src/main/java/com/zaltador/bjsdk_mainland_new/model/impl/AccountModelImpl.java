/*
 * Implements each account request as a POST to one endpoint under the service domain's /gf/pp/sdk/
 * path. Each public method only picks the path, its api type constant and its extra key-value
 * pairs, then hands them to post. post starts from the base parameter map, adds the pairs, sends
 * the request through HttpUtility and reports back to the listener. Success gives the raw body and
 * failure gives a code string with the exception. Both carry the api type and url, so one listener
 * can serve several requests.
 */
package com.zaltador.bjsdk_mainland_new.model.impl;

import android.content.Context;

import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.zaltador.bjsdk_mainland_new.app.tools.ParamsTools;
import com.zaltador.bjsdk_mainland_new.model.IAccountModel;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** POSTs each account request with the foundation params to the service domain's /gf/pp/sdk/*.do. */
public class AccountModelImpl implements IAccountModel {

    @Override
    public void login(Context context, String userName, String password, BaseResultCallbackListener listener) {
        // The pairs alternate key then value: here "userName" gets the name and "password" gets
        // the password.
        post(context, "login.do", LOGIN, listener, "userName", userName, "password", password);
    }

    @Override
    public void register(Context context, String userName, String password, BaseResultCallbackListener listener) {
        post(context, "register.do", REGISTER, listener, "userName", userName, "password", password);
    }

    @Override
    public void tryPlay(Context context, BaseResultCallbackListener listener) {
        // No extra pairs are given, so only the base parameters are sent; sendInfo, getAccountInfo
        // and findAccountList do the same.
        post(context, "tryPlay.do", TRY_PLAY, listener);
    }

    @Override
    public void autoLogin(Context context, String token, BaseResultCallbackListener listener) {
        post(context, "autoLogin.do", AUTO_LOGIN, listener, "token", token);
    }

    @Override
    public void displaceToken(Context context, String uid, String token, BaseResultCallbackListener listener) {
        post(context, "displaceToken.do", DISPLACE_TOKEN, listener, "uid", uid, "token", token);
    }

    @Override
    public void hwyAppLogin(Context context, String uid, String token, BaseResultCallbackListener listener) {
        post(context, "hwyAppLogin.do", HWY_APP_LOGIN, listener, "uid", uid, "token", token);
    }

    @Override
    public void sendInfo(Context context, BaseResultCallbackListener listener) {
        post(context, "oneKeyInfo.do", SEND_INFO, listener);
    }

    @Override
    public void oneKeyRegister(Context context, String uuid, BaseResultCallbackListener listener) {
        // The "uuid" key replaces the device uuid that the base map already holds, so the caller's
        // value is what gets sent.
        post(context, "oneKeyRegister.do", ONE_KEY_REGISTER, listener, "uuid", uuid);
    }

    @Override
    public void easyLogin(Context context, String carrierToken, BaseResultCallbackListener listener) {
        post(context, "easyLogin.do", EASY_LOGIN, listener, "carrierToken", carrierToken);
    }

    @Override
    public void getMobileLoginKey(Context context, String mobile, BaseResultCallbackListener listener) {
        post(context, "mobileLoginKey.do", MOBILE_LOGIN_KEY, listener, "mobile", mobile);
    }

    @Override
    public void mobileLogin(Context context, String mobile, String code, BaseResultCallbackListener listener) {
        post(context, "mobileLogin.do", MOBILE_LOGIN, listener, "mobile", mobile, "code", code);
    }

    @Override
    public void getImgVerifyCode(Context context, String imgKey, BaseResultCallbackListener listener) {
        post(context, "imgVerifyCode.do", IMG_VERIFY_CODE, listener, "imgKey", imgKey);
    }

    @Override
    public void checkImgVerifyCode(Context context, int type, String imgKey, String code, BaseResultCallbackListener listener) {
        // Every parameter is a string, so the int type is converted first; for example, 2 is sent
        // as "2".
        post(context, "checkImgVerifyCode.do", CHECK_IMG_VERIFY_CODE, listener, "type", String.valueOf(type), "imgKey", imgKey, "code", code);
    }

    @Override
    public void bindPhone(Context context, String phone, String code, BaseResultCallbackListener listener) {
        post(context, "bindMobile.do", BIND_PHONE, listener, "mobile", phone, "code", code);
    }

    @Override
    public void validateCodeForUnBindPhone(Context context, String code, BaseResultCallbackListener listener) {
        // Only the code is added here; the only account fields in the request are the uid and
        // token from the base map.
        post(context, "unBindMobile.do", UNBIND_PHONE, listener, "code", code);
    }

    @Override
    public void getAccountInfo(Context context, BaseResultCallbackListener listener) {
        post(context, "accountInfo.do", ACCOUNT_INFO, listener);
    }

    @Override
    public void bindMobileNoReceipt(Context context, String phone, BaseResultCallbackListener listener) {
        post(context, "bindMobileNoReceipt.do", BIND_MOBILE_NO_RECEIPT, listener, "mobile", phone);
    }

    @Override
    public void getMobileBindInfo(Context context, String phone, BaseResultCallbackListener listener) {
        post(context, "mobileBindInfo.do", MOBILE_BIND_INFO, listener, "mobile", phone);
    }

    @Override
    public void bindIDCard(Context context, String realName, String idCard, BaseResultCallbackListener listener) {
        post(context, "bindIdCard.do", BIND_ID_CARD, listener, "realName", realName, "idCard", idCard);
    }

    @Override
    public void tryChange(Context context, String userName, String password, BaseResultCallbackListener listener) {
        post(context, "tryChange.do", TRY_CHANGE, listener, "userName", userName, "password", password);
    }

    @Override
    public void findPwdOption(Context context, String account, BaseResultCallbackListener listener) {
        post(context, "findPwdOption.do", FIND_PWD_OPTION, listener, "account", account);
    }

    @Override
    public void getFindPwdKey(Context context, String account, boolean byEmail, BaseResultCallbackListener listener) {
        // Both ways go to the same path. byEmail picks api type 33 and way "email"; otherwise it
        // is api type 32 and way "mobile".
        post(context, "findPwdKey.do", byEmail ? FIND_PWD_EMAIL_KEY : FIND_PWD_MOBILE_KEY, listener, "account", account, "way", byEmail ? "email" : "mobile");
    }

    @Override
    public void checkFindPwdCode(Context context, String key, String code, BaseResultCallbackListener listener) {
        post(context, "findPwdCheck.do", FIND_PWD_CHECK, listener, "key", key, "code", code);
    }

    @Override
    public void resetPassword(Context context, String key, String code, String password, BaseResultCallbackListener listener) {
        post(context, "findPwdReset.do", FIND_PWD_RESET, listener, "key", key, "code", code, "password", password);
    }

    @Override
    public void easyBindPhone(Context context, String carrierToken, BaseResultCallbackListener listener) {
        post(context, "easyBindMobile.do", EASY_BIND_PHONE, listener, "carrierToken", carrierToken);
    }

    @Override
    public void findAccountList(Context context, BaseResultCallbackListener listener) {
        post(context, "findAccountList.do", FIND_ACCOUNT_LIST, listener);
    }

    @Override
    public void scanLogin(Context context, String qrCode, String gameInfo, String appTitle, String extraSign, String token, String uid,
                          BaseResultCallbackListener listener) {
        // The explicit "token" and "uid" pairs overwrite the logged-in account's values that the
        // base map put in, so the caller's credentials are sent.
        post(context, "scanLogin.do", SCAN_LOGIN, listener, "qrCode", qrCode, "gameInfo", gameInfo, "appTitle", appTitle,
                "extraSign", extraSign, "token", token, "uid", uid);
    }

    /**
     * apiType and listener are final so the anonymous callback below can use them when the answer
     * arrives.
     */
    private void post(Context context, String path, final int apiType, final BaseResultCallbackListener listener, String... keyValues) {
        Map<String, String> params = ParamsTools.getInstance().getFoundationParamsMap(context);
        // Pairs are read two at a time, and a trailing unpaired key is dropped. With three values,
        // i=0 adds one pair, then i=2 fails 3 < 3 and the loop stops.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // For login this gives the service domain followed by "/gf/pp/sdk/login.do". The same url
        // string is passed to the listener on every outcome.
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/pp/sdk/" + path;
        HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // When a response exists, its HTTP status becomes the code; a status of 500 is
                // reported as "500".
                listener.onError(call, String.valueOf(response.code()), e, apiType, url);
            }

            @Override
            public void onError(Call call, Exception e) {
                // This overload has no response, so it reports the fixed code "001" to set it
                // apart from HTTP statuses.
                listener.onError(call, "001", e, apiType, url);
            }

            @Override
            public void onResponse(String s) {
                // The body is handed over as raw text, with no parsing here; the listener parses
                // it and uses apiType to tell which request it answers.
                listener.onSuccess(s, apiType, url);
            }
        });
    }
}
