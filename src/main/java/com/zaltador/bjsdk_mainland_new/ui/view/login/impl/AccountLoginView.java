/*
 * Builds the account login page. setView wires the two fields and three links. The login button
 * checks that both fields are filled, shows a progress dialog and passes the name and password to
 * an AccountPresenterImpl that was built with this page as its view. The IBaseView callbacks close
 * that progress dialog. showError hands the error to BJMGFSDKTools.dealErrorCode, and showSuccess
 * opens the welcome page. The register and forgotten-password links add new pages through the same
 * PageManager and dialog.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.login.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.impl.FindPwdCenterPage;
import com.zaltador.bjsdk_mainland_new.ui.view.register.impl.AccountRegisterView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

/**
 * Login with account name and password. The name is prefilled with the one a password change or a
 * guest upgrade left in SP (MODIFY_PASSWORD_USER_NAME, GHOST_CHANGE_AUTH_USER_NAME), which it uses up.
 */
public class AccountLoginView extends BaseDialogPage implements IBaseView {
    private IAccountPresenter iAccountPresenter;
    private ClearEditText mUserName;
    private ClearEditText mPassword;

    public AccountLoginView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_login_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        iAccountPresenter = new AccountPresenterImpl(context, this);
        mUserName = (ClearEditText) getView("bjmgf_sdk_account_login_userName");
        mPassword = (ClearEditText) getView("bjmgf_sdk_account_login_password");
        // Both keys are read in order, so when both hold a name the guest-upgrade name, read last,
        // is the one the field shows. Each non-empty key is reset to "" so that a name fills the
        // field only once.
        for (String key : new String[]{"MODIFY_PASSWORD_USER_NAME", "GHOST_CHANGE_AUTH_USER_NAME"}) {
            String name = SpUtil.getStringValue(context, key, "");
            if (!name.isEmpty()) {
                mUserName.setEditText(name);
                SpUtil.setStringValue(context, key, "");
            }
        }
        if (!canBack()) {
            hideBack();
        }
        getView("bjmgf_sdk_account_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or null text in either field stops here with a toast. In that case the
                // presenter never gets an empty name or password, and no progress dialog is
                // opened.
                if (TextUtils.isEmpty(mUserName.getEditText()) || TextUtils.isEmpty(mPassword.getEditText())) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_login_input_null"), true);
                    return;
                }
                showProgressDialog();
                iAccountPresenter.login(context, mUserName.getEditText(), mPassword.getEditText());
            }
        });
        getView("bjmgf_sdk_account_login_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register page gets this page's manager and dialog, so it is added through
                // the same PageManager rather than a new dialog.
                manager.addPage(new AccountRegisterView(context, manager, dialog));
            }
        });
        getView("bjmgf_sdk_account_login_forgetPasswordTextViewId").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.addPage(new FindPwdCenterPage(context, manager, dialog));
            }
        });
    }

    @Override
    public void showError(String msg, int code, String extra) {
        // Dismissing first closes the progress dialog that the login click opened, whichever
        // callback the result arrives on.
        dismissProgressDialog();
        BJMGFSDKTools.dealErrorCode(context, msg, code, extra);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        openWelcomePage();
    }
}
