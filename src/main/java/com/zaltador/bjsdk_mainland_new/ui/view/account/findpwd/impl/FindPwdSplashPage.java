/*
 * First page of password recovery: the user picks phone or email, and the page asks the presenter
 * for a verification code for the "account" param. When the presenter returns a mobile or email
 * key, this page is replaced by FindPwdCheckPage or FindPwdEmailCheckPage, carrying that key and
 * the account. If the request needs a captcha, a VerifyCodeCheckDialog runs, and byEmail routes
 * its ticket into the same key callbacks.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;

import java.util.HashMap;
import java.util.Map;

public class FindPwdSplashPage extends BaseDialogPage implements IPswFindView, IPswFindByEmailView {

    private final String TAG="FindPwdSplashPage";

    private LinearLayout mBtnPhone;

    private LinearLayout mBtnEmail;

    // Which code the last tap asked for, so a passed captcha (14001) opens the matching check page.
    private boolean byEmail;

    private View mCloseView;

    private IPswFindNewPresenter mIPswFindNewPresenter;

    public FindPwdSplashPage(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_forget_pwd_splash"), context,
                manager, dialog);
         mBtnEmail = null;
    }

    @Override
    public void onCreateView(View rootView) {
        // setView attaches listeners to both buttons, so they must be looked up here before it
        // runs.
        mBtnPhone = (LinearLayout) getView("bjmgf_sdk_find_password_splash_phone");
        mBtnEmail = (LinearLayout) getView("bjmgf_sdk_find_password_splash_email");
        super.onCreateView(rootView);
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance()
                .collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_account_forget_pwd_splash","","");
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context,this);
        mBtnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so only one code request is sent.
                if(Utility.isFastDoubleClickShortTime())return;
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_account_forget_pwd_splash", "bjmgf_sdk_find_password_splash_phone","");
                // Recorded before the request so that a captcha prompt in showError resumes the
                // same channel.
                byEmail = false;
                mIPswFindNewPresenter.getVerifyCode(context,(String) getParams().get("account"));
                // The progress dialog is dismissed by whichever callback the presenter fires next.
                showProgressDialog();
            }
        });
        mBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.isFastDoubleClickShortTime())return;
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_account_forget_pwd_splash", "bjmgf_sdk_find_password_splash_email","");
                byEmail = true;
                mIPswFindNewPresenter.getEmailVerifyCode(context,(String) getParams().get("account"));
                showProgressDialog();
            }
        });
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        if (code == 14001) {
            //14001代表需要验证验证码
            VerifyCodeCheckDialog checkDialog = new VerifyCodeCheckDialog(context,10, msg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String ticket) {
                    // The captcha ticket is passed straight to the key callbacks, so the next page
                    // receives the ticket under "mobileKey" or "emailKey".
                    if (byEmail) getVerifyEmailKey(ticket); else getVerifyMobileKey(ticket);
                }

                @Override
                public void onError(String msg, int code, String extra) {
                    // Failures re-enter showError, so another 14001 opens a fresh dialog and any
                    // other code goes to dealErrorCode.
                    showError(msg, code, extra);
                }
            });
            checkDialog.show();
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
        }

    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void getVerifyMobileKey(String mobileCheckKey) {
        dismissProgressDialog();
        LogProxy.i(TAG, "getVerifyMobileKeySuccess");
        Map<String,Object> map = new HashMap<>();
        map.put("mobileKey", mobileCheckKey);
        // The account is forwarded with the key so the next page can request a code again.
        map.put("account",getParams().get("account"));

        FindPwdCheckPage findPwdCheckPage = new FindPwdCheckPage(context, manager, dialog);
        findPwdCheckPage.putParams(map);
        manager.replacePage(findPwdCheckPage);
    }

    @Override
    public void getVerifyEmailKey(String emailCheckKey) {
        dismissProgressDialog();
        LogProxy.i(TAG, "getVerifyEmailKeySuccess");
        Map<String,Object> map = new HashMap<>();
        map.put("emailKey", emailCheckKey);
        // FindPwdEmailCheckPage reads this as currentAccount for its resend button.
        map.put("account",getParams().get("account"));
        FindPwdEmailCheckPage findPwdEmailCheckPage = new FindPwdEmailCheckPage(context, manager, dialog);
        findPwdEmailCheckPage.putParams(map);
        manager.replacePage(findPwdEmailCheckPage);
    }

    @Override
    public void goBack() {

    }
}
