/*
 * Sends the account center's requests through an account model and an SMS model, and all of them
 * answer into this object's onSuccess and onError. The apiType picks the branch. instanceof checks
 * then choose between a page's own method and plain showSuccess or showError, so any IBaseView
 * works. Successful answers write shared state: BaseSdkTools' current PassPort, BJMGFSDKTools, and
 * for tryChange the saved login through AccountPresenterImpl.saveLogin.
 */
package com.zaltador.bjsdk_mainland_new.presenter.account.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.IAccountModel;
import com.zaltador.bjsdk_mainland_new.model.ISmsModel;
import com.zaltador.bjsdk_mainland_new.model.impl.AccountModelImpl;
import com.zaltador.bjsdk_mainland_new.model.impl.SmsModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.IBindPhoneView;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;

import okhttp3.Call;

/**
 * The account center's requests for the current account. A real-name bind updates the passport's
 * auth type and state and keeps the server's notice (BJMGFSDKTools.authMessage); a phone bind
 * updates the bound phone. Results go to the page: showSuccess / showError, and on pages that
 * ask for codes or bind phones, MobileVerifyCodeSuccess / mobileVerifyCodeError and bindPhoneSuccess.
 */
public class AccountCenterPresenterImpl implements IAccountCenterPresenter, BaseResultCallbackListener {
    /**
     * The apiType on which answers are handled as the bind-phone SMS code request. Its failures go
     * to mobileVerifyCodeError when the page has that method.
     */
    private static final int SMS_BIND_PHONE = 18;
    /**
     * Used by bindIDCard and by the saving done in onSuccess; the other requests use the context
     * they are given.
     */
    private final Context context;
    private final IBaseView view;
    private final IAccountModel accountModel = new AccountModelImpl();
    private final ISmsModel smsModel = new SmsModelImpl();

    public AccountCenterPresenterImpl(Context context, IBaseView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void bindIDCard(String name, String idCard) {
        accountModel.bindIDCard(context, name, idCard, this);
    }

    @Override
    public void getSmsCodeByBindPhone(Context context, String phone) {
        smsModel.getBindPhoneCode(context, phone, this);
    }

    @Override
    public void bindPhone(Context context, String phone, String code) {
        accountModel.bindPhone(context, phone, code, this);
    }

    /** A trial account becomes the named one (the page shows the result). */
    public void tryChange(Context context, String userName, String password) {
        accountModel.tryChange(context, userName, password, this);
    }

    @Override
    public void onSuccess(Object result, int apiType, String url) {
        BackResultBean bean = BackResultBean.parse(result, this, apiType, url);
        if (bean == null) {
            return;
        }
        int code = bean.code();
        if (code != 0) {
            // A failing SMS code request goes to the code page's own error method. Every other
            // failing answer, or a page without that interface, gets showError.
            if (apiType == SMS_BIND_PHONE && view instanceof IAskMobileVerifyCodeView) {
                ((IAskMobileVerifyCodeView) view).mobileVerifyCodeError(bean.getMsg(), code);
            } else {
                view.showError(bean.getMsg(), code, url);
            }
            return;
        }
        // A null obj becomes an empty object, so the getString calls below have an object to read
        // and yield null.
        JSONObject obj = bean.getObj() == null ? new JSONObject() : JSON.parseObject(bean.getObj());
        // Can be null when no one is logged in; only the ID-card branch reads it, and it checks
        // first.
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        if (apiType == IAccountModel.BIND_ID_CARD) {
            if (passPort != null) {
                passPort.setAuthType(obj.getString("authType"));
                passPort.setAuthState(obj.getString("authState"));
            }
            // A missing authMessage is stored as "", so this path never leaves null in
            // BJMGFSDKTools.authMessage.
            BJMGFSDKTools.getInstance().authMessage = obj.getString("authMessage") == null ? "" : obj.getString("authMessage");
            view.showSuccess();
        } else if (apiType == IAccountModel.TRY_CHANGE) {
            // A trial-to-named change answers with PassPort JSON, which is saved like a fresh
            // login.
            AccountPresenterImpl.saveLogin(context, bean.getObj());
            view.showSuccess();
        } else if (apiType == IAccountModel.BIND_PHONE) {
            // The shared bound phone is updated before the page is told of the bind.
            BJMGFSDKTools.getInstance().changeCurrentBindMobile(context, obj.getString("bindMobile"));
            if (view instanceof IBindPhoneView) {
                ((IBindPhoneView) view).bindPhoneSuccess(obj.getString("bindMobile"));
            } else {
                view.showSuccess();
            }
        } else if (view instanceof IAskMobileVerifyCodeView) {
            ((IAskMobileVerifyCodeView) view).MobileVerifyCodeSuccess(bean.getObj() == null ? "" : bean.getObj());
        } else {
            // Reached by a successful SMS code answer, or any other apiType, on a page without
            // IAskMobileVerifyCodeView.
            view.showSuccess();
        }
    }

    @Override
    public void onError(Call call, String status, Exception e, int apiType, String url) {
        // Routed the same way as a server error on the code request, with -1 as the code.
        String msg = e == null ? status : e.getMessage();
        if (apiType == SMS_BIND_PHONE && view instanceof IAskMobileVerifyCodeView) {
            ((IAskMobileVerifyCodeView) view).mobileVerifyCodeError(msg, -1);
        } else {
            view.showError(msg, -1, url);
        }
    }
}
