/*
 * Sends each recovery step to AccountModelImpl with this object as the callback, then routes every
 * answer back by its apiType. A page normally goes from options, to a code by phone or email, to
 * the code check, to the reset. The presenter keeps no state of its own between these calls. Each
 * reply is cast to the view interface of its step, so the page given here must implement the
 * interfaces of the steps it starts.
 */
package com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.IAccountModel;
import com.zaltador.bjsdk_mainland_new.model.impl.AccountModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.ICheckVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPsFindOptionView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;

import okhttp3.Call;

/**
 * Runs the password-recovery requests for a page and answers it through the page's interfaces.
 * The account asked about becomes BJMGFSDKTools' find account, the one a new password is checked
 * against.
 */
public class PswFindNewPresenterImpl implements IPswFindNewPresenter, BaseResultCallbackListener {
    /**
     * Held only as IBaseView; onSuccess casts it per apiType, so it must also be the view type of
     * every step it asks for.
     */
    private final IBaseView view;
    /**
     * Each presenter builds its own model, and every request made through it reports back to this
     * object's onSuccess or onError.
     */
    private final IAccountModel model = new AccountModelImpl();

    public PswFindNewPresenterImpl(Context context, IBaseView view) {
        this.view = view;
    }

    @Override
    public void findPwdOption(Context context, String account) {
        // Set before the request is sent, so it holds the account even when the options lookup
        // then fails.
        BJMGFSDKTools.getInstance().setFindAccount(account);
        model.findPwdOption(context, account, this);
    }

    @Override
    public void getVerifyCode(Context context, String account) {
        // The phone request differs from getEmailVerifyCode only in this false flag; both reach
        // the same model method.
        model.getFindPwdKey(context, account, false, this);
    }

    @Override
    public void getEmailVerifyCode(Context context, String account) {
        model.getFindPwdKey(context, account, true, this);
    }

    @Override
    public void checkVerifyCode(Context context, String mobileKey, String code) {
        // Phone and email codes are checked by the same model call; only the key passed in
        // differs.
        model.checkFindPwdCode(context, mobileKey, code, this);
    }

    @Override
    public void checkVerifyCodeEmail(Context context, String emailKey, String code) {
        model.checkFindPwdCode(context, emailKey, code, this);
    }

    @Override
    public void findPswReset(Context context, String mobileKey, String checkCode, String pwd) {
        // As with the checks, phone and email resets share one model call and differ only in the
        // key.
        model.resetPassword(context, mobileKey, checkCode, pwd, this);
    }

    @Override
    public void findPswResetEmail(Context context, String emailKey, String checkCode, String pwd) {
        model.resetPassword(context, emailKey, checkCode, pwd, this);
    }

    @Override
    public void onSuccess(Object result, int apiType, String url) {
        // A null bean ends the handling here, and the page is not called.
        BackResultBean bean = BackResultBean.parse(result, this, apiType, url);
        if (bean == null) {
            return;
        }
        int code = bean.code();
        // Any non-zero server code goes to showError with the server's message, whichever step it
        // answers.
        if (code != 0) {
            view.showError(bean.getMsg(), code, url);
            return;
        }
        switch (apiType) {
            case IAccountModel.FIND_PWD_OPTION:
                // obj carries optional mobile and email strings. Both present leads to
                // mobileAndEmailFindSuccess, and one present leads to its own method. For example,
                // mobile "" with an email set goes to emailFindSuccess, because TextUtils.isEmpty
                // treats "" like null.
                JSONObject obj = JSON.parseObject(bean.getObj());
                String mobile = obj.getString("mobile");
                String email = obj.getString("email");
                IPsFindOptionView optionView = (IPsFindOptionView) view;
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)) {
                    optionView.mobileAndEmailFindSuccess(mobile, email);
                } else if (!TextUtils.isEmpty(mobile)) {
                    optionView.mobileFindSuccess(mobile);
                } else if (!TextUtils.isEmpty(email)) {
                    optionView.emailFindSuccess(email);
                } else {
                    optionView.findMobileAndEmailNull();
                }
                break;
            // The key in obj is passed on unchanged; it is the value the later check and reset
            // calls take as mobileKey.
            case IAccountModel.FIND_PWD_MOBILE_KEY:
                ((IPswFindView) view).getVerifyMobileKey(bean.getObj());
                break;
            case IAccountModel.FIND_PWD_EMAIL_KEY:
                ((IPswFindByEmailView) view).getVerifyEmailKey(bean.getObj());
                break;
            // Both code checks end here, whether the code came by phone or by email.
            case IAccountModel.FIND_PWD_CHECK:
                ((ICheckVerifyCodeView) view).checkVerifyCodeSuccess();
                break;
            // Reset answers, and any other apiType, end in plain showSuccess.
            default:
                view.showSuccess();
        }
    }

    @Override
    public void onError(Call call, String status, Exception e, int apiType, String url) {
        // Failures without a server answer use -1 as the code, with the exception's message when
        // there is one and the status text otherwise.
        view.showError(e == null ? status : e.getMessage(), -1, url);
    }
}
