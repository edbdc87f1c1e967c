/*
 * The constructor stores whether the upgrade is forced and a type value that is echoed in the
 * success event. setView takes over the close button when forced, and wires the submit button so
 * the name and password are checked locally before AccountCenterPresenterImpl.tryChange is called.
 * The presenter answers through showSuccess or showError; both close the progress dialog, and only
 * success closes the whole dialog.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.impl;

import android.content.Context;

import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.foundation.ui.page.PageManager;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.Utility;

/**
 * A trial account becomes a real one: the player picks an account name and password and the
 * server renames the guest account (its uid and game data stay). On success the game hears the
 * tourist turn (code 42). Forced (isForceTry), the page cannot be closed but by switching account.
 */
public class TryChangePage extends BaseDialogPage implements IBaseView {
    private final boolean isForceTry;
    /**
     * Not used on this page except as the text of the code 42 event.
     */
    private final int type;
    private ClearEditText userName;
    private ClearEditText password;

    public TryChangePage(Context context, PageManager manager, BJMGFDialog dialog, boolean isForceTry, int type) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_try_change_page"), context, manager, dialog);
        this.isForceTry = isForceTry;
        this.type = type;
    }

    @Override
    public void setView() {
        userName = (ClearEditText) getView("bjmgf_sdk_try_change_userName");
        password = (ClearEditText) getView("bjmgf_sdk_try_change_password");
        // The close button is rebound only when forced and present; it then dismisses the dialog
        // and starts switchAccount instead of just closing.
        if (isForceTry && closeDialogView != null) {
            closeDialogView.setOnClickListener(v -> {
                dialog.dismiss();
                BJMGFSdk.getDefault().switchAccount(context);
            });
        }
        final AccountCenterPresenterImpl presenter = new AccountCenterPresenterImpl(context, this);
        getView("bjmgf_sdk_try_change_btn").setOnClickListener(v -> {
            // The whole name must be 4 to 16 letters, digits or underscores: "abc" and "ab-cd"
            // fail, "ab_cd1" passes.
            if (!userName.getEditText().matches("[A-Za-z0-9_]{4,16}")) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_try_change_name_warn"), true);
            } else if (password.getEditText().length() < 6) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_try_change_pwd_warn"), true);
            } else {
                showProgressDialog();
                // Both fields are read again here and sent untrimmed.
                presenter.tryChange(context, userName.getEditText(), password.getEditText());
            }
        });
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        ToastUtil.showMessage(context, Utility.getString("bjmgf_sdk_try_change_success", context), true);
        // type becomes the event text, so type 2 is sent as "2".
        eventBus.post(new BJMGFSdkEvent(42, String.valueOf(type)));
        // The whole dialog is dismissed, not only this page.
        dialog.dismiss();
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        // Only the message is shown; the code and extra are not used.
        ToastUtil.showMessage(context, msg, true);
    }
}
