/*
 * A two-step phone login. getMobileLoginKey asks for the SMS code, and mobileLogin sends it back;
 * both answer into onSuccess and onError here. Results of the code request go to the code page's
 * own methods. Any other apiType is taken as the login answer and saved through
 * AccountPresenterImpl.saveLogin before showSuccess.
 */
package com.zaltador.bjsdk_mainland_new.presenter.account.impl;

import android.content.Context;

import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.zaltador.bjsdk_mainland_new.model.IAccountModel;
import com.zaltador.bjsdk_mainland_new.model.impl.AccountModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountMobileRegisterPresenter;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;

import okhttp3.Call;

/** The SMS code for a phone number, then the login with it (the server registers a new number). */
public class AccountMobileRegisterImpl implements IAccountMobileRegisterPresenter, BaseResultCallbackListener {
    /**
     * Used only to save the login; the request methods use the context they are given.
     */
    private final Context context;
    private final IAskMobileVerifyCodeView view;
    private final IAccountModel model = new AccountModelImpl();

    public AccountMobileRegisterImpl(Context context, IAskMobileVerifyCodeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getMobileLoginKey(Context context, String mobile) {
        model.getMobileLoginKey(context, mobile, this);
    }

    @Override
    public void mobileLogin(Context context, String mobile, String code) {
        model.mobileLogin(context, mobile, code, this);
    }

    @Override
    public void onSuccess(Object result, int apiType, String url) {
        BackResultBean bean = BackResultBean.parse(result, this, apiType, url);
        if (bean == null) {
            return;
        }
        int code = bean.code();
        // Errors are sorted per request rather than checked once up front, because the code
        // request has its own error method.
        if (apiType == IAccountModel.MOBILE_LOGIN_KEY) {
            if (code == 0) {
                // A null obj becomes "", so the page always receives a string.
                view.MobileVerifyCodeSuccess(bean.getObj() == null ? "" : bean.getObj());
            } else {
                view.mobileVerifyCodeError(bean.getMsg(), code);
            }
        } else if (code == 0) {
            // The login is saved first, so the account is current by the time the page handles
            // showSuccess.
            AccountPresenterImpl.saveLogin(context, bean.getObj());
            view.showSuccess();
        } else {
            view.showError(bean.getMsg(), code, url);
        }
    }

    @Override
    public void onError(Call call, String status, Exception e, int apiType, String url) {
        // Mirrors onSuccess. A failed code request uses mobileVerifyCodeError and anything else
        // uses showError, both with -1 and with the exception's message when there is one.
        if (apiType == IAccountModel.MOBILE_LOGIN_KEY) {
            view.mobileVerifyCodeError(e == null ? status : e.getMessage(), -1);
        } else {
            view.showError(e == null ? status : e.getMessage(), -1, url);
        }
    }
}
