/*
 * setView reads the mobileKey, emailKey and checkCode params handed on by a code page, shows the
 * masked key in the tips line, and wires the back and submit buttons. Submit runs a format check,
 * strips whitespace, applies the password rules for the find account, and only then calls the
 * presenter, picking the phone or email reset by which key is present. The presenter answers
 * through showError or showSuccess; success clears the shared find account and starts a new login.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;

/**
 * The new password in the dialog (twin of FindResetPwdView): checked against the password rules
 * for the find account, then set with the "mobileKey" (else "emailKey") and "checkCode" params.
 * Done, the dialog closes, the account's name waits on the login page and the game logs in again.
 */
public class FindPwdResetPage extends BaseDialogPage implements IBaseView {

    private IPswFindNewPresenter mIPswFindNewPresenter;

    public FindPwdResetPage(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_reset_pwd_fullscreen"), context, manager, dialog);
    }

    @Override
    public void setView() {
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
        // A code page passes one key; when mobileKey is non-empty it wins, both in the tips line
        // and in the choice of reset call.
        final String mobileKey = (String) getParams().get("mobileKey");
        final String emailKey = (String) getParams().get("emailKey");
        final String checkCode = (String) getParams().get("checkCode");
        ((TextView) getView("bjmgf_sdk_float_account_manager_bindemail_tipsStr")).setText(getString("bjmgf_sdk_setpwd_warn_one_fulls")
                + StringUtility.getMobileKey(StringUtility.isEmpty(mobileKey) ? emailKey : mobileKey, 1) + getString("bjmgf_sdk_setpwd_warn_two_fulls"));
        getView("bjmgf_sdk_float_account_manager_bindphone_backLlId").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.previousPage();
            }
        });
        final ClearEditText pwdEditText = (ClearEditText) getView("bjmgf_sdk_float_account_manager_bindemail_editTextId");
        getView("bjmgf_sdk_account_manager_bindemail_nextId").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format check sees the raw text with its whitespace; whitespace is removed
                // only after it passes.
                if (!StringUtility.checkPasswordValid(context, pwdEditText.getEditText())) {
                    return;
                }
                // \\s removes every whitespace character anywhere in the text, so "ab c 123" is
                // sent as "abc123".
                String pwd = pwdEditText.getEditText().replaceAll("\\s", "");
                // The rules are checked against the account name kept in BJMGFSDKTools, the same
                // value that showSuccess later reads and clears.
                if (!AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(context, BJMGFSDKTools.getInstance().getFindAccount(), pwd)) {
                    return;
                }
                showProgressDialog();
                // The branch is chosen by StringUtility.isEmpty on mobileKey; the email reset is
                // used only when that key is empty.
                if (!StringUtility.isEmpty(mobileKey)) {
                    mIPswFindNewPresenter.findPswReset(context, mobileKey, checkCode, pwd);
                } else {
                    mIPswFindNewPresenter.findPswResetEmail(context, emailKey, checkCode, pwd);
                }
            }
        });
    }

    @Override
    public void showError(String msg, int code, String detail) {
        dismissProgressDialog();
        BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        ToastUtil.showMessage(context, getString("bjmgf_sdk_floatWindow_accountManager_mofifypwdsuccess_relogin"), true);
        String account = BJMGFSDKTools.getInstance().getFindAccount();
        // An account whose name holds "@" is not stored; others go under
        // MODIFY_PASSWORD_USER_NAME, the key AccountLoginListView also writes before it opens
        // account login.
        if (!account.contains("@")) {
            SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", account);
        }
        // The find account is cleared after it is read, so a later recovery does not start with
        // this account.
        BJMGFSDKTools.getInstance().setFindAccount("");
        // Event 1 is posted on the page's event bus before the dialog closes and switchAccount
        // starts a new login.
        eventBus.post(new BaseReceiveEvent<>(1, ""));
        quit();
        BJMGFSdk.getDefault().switchAccount(context);
    }
}
