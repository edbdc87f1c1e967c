/*
 * Two buttons each ask the presenter to send a code for the account param, one by SMS and one by
 * email, with a progress dialog shown meanwhile. The presenter answers with a key through
 * IPswFindView or IPswFindByEmailView. keyParams bundles that key with the same account, and the
 * matching code page (FindPwdByPhone or FindPwdByEmail) replaces this one. Errors and plain
 * success only close the progress dialog, and errors also go to the shared error handler.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.view.View;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen twin of FindPwdSplashPage: the "account" param has a phone and an email, the user
 * picks where the code goes, and the matching code page replaces this one.
 */
public class FindPwdSplashView extends BaseActivityPage implements IPswFindView, IPswFindByEmailView {

    private IPswFindNewPresenter mIPswFindNewPresenter;

    public FindPwdSplashView(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_forget_pwd_splash"), context, manager, activity);
    }

    @Override
    public void setView() {
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
        getView("bjmgf_sdk_find_password_splash_phone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // The account param is read at click time and is the only value sent; the
                // presenter finds the phone from it.
                mIPswFindNewPresenter.getVerifyCode(context, (String) getParams().get("account"));
            }
        });
        getView("bjmgf_sdk_find_password_splash_email").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                mIPswFindNewPresenter.getEmailVerifyCode(context, (String) getParams().get("account"));
            }
        });
    }

    @Override
    public void getVerifyMobileKey(String mobileKey) {
        dismissProgressDialog();
        FindPwdByPhone page = new FindPwdByPhone(context, manager, activity);
        // The key goes under "mobileKey", the name the code pages read, as FindPwdCheckPage does
        // in the dialog.
        page.putParams(keyParams("mobileKey", mobileKey));
        manager.replacePage(page);
    }

    @Override
    public void getVerifyEmailKey(String emailKey) {
        dismissProgressDialog();
        FindPwdByEmail page = new FindPwdByEmail(context, manager, activity);
        page.putParams(keyParams("emailKey", emailKey));
        manager.replacePage(page);
    }

    /**
     * Builds a new two-entry map, for example {emailKey=key, account=account}. The account comes
     * from this page's params, so the next page can request a fresh code for the same account.
     */
    private Map<String, Object> keyParams(String name, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put(name, key);
        params.put("account", getParams().get("account"));
        return params;
    }

    @Override
    public void showError(String msg, int code, String detail) {
        dismissProgressDialog();
        // Only the message and code go to dealErrorCode; the detail argument is dropped.
        BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }
}
