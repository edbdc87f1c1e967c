/*
 * Sends every login-page request through one AccountModelImpl with itself as the callback, then
 * sorts each answer in onSuccess by server code and apiType. Two failure codes get special
 * handling: SMS_NOT_ARRIVED on one-key register is dropped, and TOKEN_EXPIRED on auto login goes
 * to the dialog's tokenExpired. Captcha, account list, SMS info and scan answers are passed on to
 * the page; every other success is a login stored by saveLogin. The other presenters here and the
 * init presenter also call saveLogin. easyLogin and easyBindPhone first get a carrier token from
 * the one-key login SDK.
 */
package com.zaltador.bjsdk_mainland_new.presenter.account.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.utils.AccountUtil;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.zaltador.bjsdk_mainland_new.model.IAccountModel;
import com.zaltador.bjsdk_mainland_new.model.entity.FindAccountInfo;
import com.zaltador.bjsdk_mainland_new.model.impl.AccountModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.ICheckVerifyCodePresenter;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findaccount.IFindAccountView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.ICheckVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDisplaceToken;
import com.zaltador.bjsdk_mainland_new.ui.view.register.ISmsView;

import okhttp3.Call;

/**
 * Runs the login pages' requests. A login answer (obj = the account's PassPort) becomes the current
 * account, is saved on the device and the page gets showSuccess (displaceTokenLoginSuccess for a
 * token handed over by another app).
 */
public class AccountPresenterImpl implements IAccountPresenter, ICheckVerifyCodePresenter, BaseResultCallbackListener {
    /** The server's code for a token that is no longer valid. */
    public static final int TOKEN_EXPIRED = 1013;
    /** The server's code while the one-key SMS has not arrived yet: polling goes on. */
    public static final int SMS_NOT_ARRIVED = 1014;

    /**
     * Used by the requests that take no context argument and by saveLogin in onSuccess.
     */
    private final Context context;
    /**
     * onSuccess casts this to the interface of the answered request, so the page must implement it
     * for each request it makes.
     */
    private final IBaseView view;
    private final IAccountModel model = new AccountModelImpl();

    public AccountPresenterImpl(Context context, IBaseView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void login(Context context, String userName, String password) {
        model.login(context, userName, password, this);
    }

    @Override
    public void register(Context context, String userName, String password) {
        model.register(context, userName, password, this);
    }

    @Override
    public void sendInfo(Context context) {
        model.sendInfo(context, this);
    }

    @Override
    public void tryPlay(Context context) {
        model.tryPlay(context, this);
    }

    @Override
    public void hwyAppLogin(String uid, String token, boolean isApp) {
        model.hwyAppLogin(context, uid, token, this);
    }

    @Override
    public void oneKeyRegister(Context context, String uuid) {
        model.oneKeyRegister(context, uuid, this);
    }

    /** The carrier confirms this device's number with a token the server swaps for the account. */
    @Override
    public void easyLogin() {
        withCarrierToken(token -> model.easyLogin(context, token, this));
    }

    /** The carrier confirms this device's number with a token the server binds to the current account. */
    @Override
    public void easyBindPhone() {
        withCarrierToken(token -> model.easyBindPhone(context, token, this));
    }

    private void withCarrierToken(java.util.function.Consumer<String> request) {
        // The server request runs only inside the carrier callback, once a token has arrived;
        // without a token nothing is sent.
        OneKeyLoginManager.getInstance().loginAuth((code, result) -> {
            // Only code 1000 leads to the request. Any other code goes to the page with the
            // carrier's result text as the message and an empty url.
            if (code == 1000) {
                // On success the carrier's result is JSON, and its token field is what the model
                // request takes.
                request.accept(JSON.parseObject(result).getString("token"));
            } else {
                view.showError(result, code, "");
            }
        });
    }

    @Override
    public void autoLogin(Context context, int type, String token) {
        model.autoLogin(context, token, this);
    }

    @Override
    public void displaceToken(String uid, String token) {
        model.displaceToken(context, uid, token, this);
    }

    @Override
    public void findAccountList() {
        model.findAccountList(context, this);
    }

    @Override
    public void scanLogin(String qrCode, String gameInfo, String appTitle, String extraSign, String token, String uid) {
        model.scanLogin(context, qrCode, gameInfo, appTitle, extraSign, token, uid, this);
    }

    @Override
    public void getImgVerifyCode(String imgKey) {
        model.getImgVerifyCode(context, imgKey, this);
    }

    @Override
    public void checkImgVerifyCode(int type, String imgKey, String code) {
        model.checkImgVerifyCode(context, type, imgKey, code, this);
    }

    @Override
    public void onSuccess(Object result, int apiType, String url) {
        BackResultBean bean = BackResultBean.parse(result, this, apiType, url);
        if (bean == null) {
            return;
        }
        int code = bean.code();
        if (code != 0) {
            // Nothing is shown to the page, so the page goes on as it was.
            if (apiType == IAccountModel.ONE_KEY_REGISTER && code == SMS_NOT_ARRIVED) {
                return;
            }
            // Only a dialog page gets tokenExpired; on any other page an expired token is an
            // ordinary error.
            if (code == TOKEN_EXPIRED && apiType == IAccountModel.AUTO_LOGIN && view instanceof BaseDialogPage) {
                ((BaseDialogPage) view).tokenExpired(bean.getMsg());
                return;
            }
            view.showError(bean.getMsg(), code, url);
            return;
        }
        switch (apiType) {
            case IAccountModel.SEND_INFO:
                ((ISmsView) view).showGetInfoSuccess(bean.getObj());
                break;
            case IAccountModel.IMG_VERIFY_CODE:
                ((ICheckVerifyCode) view).getImgVerifyCode(JSON.parseObject(bean.getObj()).getString("url"));
                break;
            case IAccountModel.CHECK_IMG_VERIFY_CODE:
                ((ICheckVerifyCode) view).checkImgVerifyCode(JSON.parseObject(bean.getObj()).getString("ticket"));
                break;
            case IAccountModel.FIND_ACCOUNT_LIST:
                ((IFindAccountView) view).showAccountListView(JSON.parseArray(bean.getObj(), FindAccountInfo.class));
                break;
            // The scan logs in the other device rather than this one, so nothing is saved here.
            case IAccountModel.SCAN_LOGIN:
                view.showSuccess();
                break;
            // Both answers are saved like logins but are reported through IDisplaceToken, which
            // the page must implement.
            case IAccountModel.DISPLACE_TOKEN:
            case IAccountModel.HWY_APP_LOGIN:
                saveLogin(context, bean.getObj());
                ((IDisplaceToken) view).displaceTokenLoginSuccess();
                break;
            // Every other apiType is taken as a PassPort answer and saved.
            default:
                saveLogin(context, bean.getObj());
                // Set before showSuccess, so the value is in place when the page handles success.
                if (apiType == IAccountModel.EASY_LOGIN && view instanceof BaseDialogPage) {
                    ((BaseDialogPage<?>) view).loginCode = 52;
                }
                view.showSuccess();
        }
    }

    @Override
    public void onError(Call call, String status, Exception e, int apiType, String url) {
        // -1 as the code, with the exception's message if there is one and the status text
        // otherwise.
        view.showError(e == null ? status : e.getMessage(), -1, url);
    }

    /** The account the server logged in becomes the current one and is kept on the device. */
    public static PassPort saveLogin(Context context, String passPortJson) {
        // The answer's JSON gets a time field holding System.currentTimeMillis as a string, so the
        // stored record carries when it was saved.
        JSONObject json = JSON.parseObject(passPortJson);
        json.put("time", String.valueOf(System.currentTimeMillis()));
        PassPort passPort = json.toJavaObject(PassPort.class);
        // The steps run in this order: the current passport and the online flag, then the copy
        // saved under the uid, then the token and the auto-login flag in shared preferences.
        BaseSdkTools.getInstance().setCurrentPassPort(passPort);
        BaseSdkTools.getInstance().isCurrUserStatusOnLine = true;
        // The whole JSON, the added time included, is what gets saved.
        AccountUtil.saveAccount(context, passPort.getUid(), json.toJSONString());
        SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", passPort.getToken());
        // Written as "1" on every successful save.
        SpUtil.setStringValue(context, "AUTO_LOGIN", "1");
        return passPort;
    }
}
