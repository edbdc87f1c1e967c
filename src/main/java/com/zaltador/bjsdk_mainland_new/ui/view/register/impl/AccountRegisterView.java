/*
 * Runs the registration page. setView builds an AccountPresenterImpl with this page as its view,
 * preticks the agreement box from the domain config, and wires the protocol link and the register
 * button. The button needs both fields filled and the box ticked before it shows a progress dialog
 * and calls register. The callbacks close that dialog. On error they route the error through
 * BJMGFSDKTools.dealErrorCode; on success they mark the entry as first in InfoUtil and open the
 * welcome page.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.register.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.sdk.ft_auth.util.InfoUtil;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ProtocolDialog;

/** A new account with name and password; once the agreement is ticked it registers and logs in. */
public class AccountRegisterView extends BaseDialogPage implements IBaseView {
    private IAccountPresenter iAccountPresenter;

    public AccountRegisterView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_register_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        iAccountPresenter = new AccountPresenterImpl(context, this);
        final ClearEditText userName = (ClearEditText) getView("bjmgf_sdk_account_register_userName");
        final ClearEditText password = (ClearEditText) getView("bjmgf_sdk_account_register_password");
        final CheckBox checkBox = (CheckBox) getView("bjmgf_sdk_register_acc_checkBox");
        // The box starts ticked only when getRegisterAgreePro returns exactly "0". Any other
        // value, null included, leaves it unticked, and the user must tick it by hand.
        checkBox.setChecked("0".equals(BaseDomainUtility.getInstance().getRegisterAgreePro(context)));
        getView("bjmgf_sdk_account_register_protocolTextViewId").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-url constructor is used, so the dialog shows the built-in agreement text
                // rather than a web page.
                new ProtocolDialog(context).show();
            }
        });
        getView("bjmgf_sdk_account_register_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userName.getEditText()) || TextUtils.isEmpty(password.getEditText())) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_login_input_null"), true);
                    return;
                }
                // This check runs after the field check, so with an empty field the user sees the
                // input toast, not the agreement warning.
                if (!checkBox.isChecked()) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_register_pro_agree_warn"), true);
                    return;
                }
                showProgressDialog();
                iAccountPresenter.register(context, userName.getEditText(), password.getEditText());
            }
        });
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        BJMGFSDKTools.dealErrorCode(context, msg, code, extra);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        // The flag is set before openWelcomePage, so it already marks a first entry by the time
        // the welcome page opens.
        InfoUtil.getInstance().isFirstIn = true;
        openWelcomePage();
    }
}
