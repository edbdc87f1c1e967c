/*
 * setView builds one TextView row per stored account from AccountSharePUtils, and each row starts
 * a token auto-login through AccountPresenterImpl. The tapped passport is kept in chosen and its
 * index in BJMGFSDKTools, so tokenExpired knows which name to prefill. Success opens the welcome
 * page. Other errors go to BJMGFSDKTools.dealErrorCode together with the extra detail.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.login.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

import java.util.List;

/**
 * The accounts logged in on this device, latest first: a tap logs in with that account's token;
 * "other way" opens the login home page. An expired token opens account login with its name.
 */
public class AccountLoginListView extends BaseDialogPage implements IBaseView {
    private IAccountPresenter iAccountPresenter;
    /**
     * Set on each row tap before the request goes out and read by tokenExpired; null until a row
     * is tapped.
     */
    private PassPort chosen;

    public AccountLoginListView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_login_list_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        iAccountPresenter = new AccountPresenterImpl(context, this);
        hideBack();
        LinearLayout list = (LinearLayout) getView("bjmgf_sdk_account_list");
        final List<PassPort> accounts = AccountSharePUtils.getLocalAccountList(context);
        for (int i = 0; i < accounts.size(); i++) {
            final PassPort passPort = accounts.get(i);
            // A copy of i is needed because the listener can capture only effectively final
            // values.
            final int position = i;
            TextView row = new TextView(context);
            row.setPadding(16, 24, 16, 24);
            row.setText(passPort.getPp());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen = passPort;
                    // The tapped index is stored on the shared tools singleton; this page writes
                    // it but does not read it.
                    BJMGFSDKTools.getInstance().clickPositionForExpired = position;
                    showProgressDialog();
                    // Logs in with the stored token alone; no password is asked on this page.
                    iAccountPresenter.autoLogin(context, 0, passPort.getToken());
                }
            });
            list.addView(row);
        }
        getView("bjmgf_sdk_account_list_other").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.addPage(new LoginHomeView(context, manager, dialog));
            }
        });
    }

    @Override
    public void tokenExpired(String msg) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, msg, true);
        // The expired account's name goes under MODIFY_PASSWORD_USER_NAME, the key
        // FindPwdResetPage also writes, so account login opens with it filled in.
        SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", chosen.getPp());
        manager.addPage(new AccountLoginView(context, manager, dialog));
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        // Unlike the recovery pages, this error path also passes the extra detail on.
        BJMGFSDKTools.dealErrorCode(context, msg, code, extra);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        // The progress dialog is closed before the welcome page opens.
        openWelcomePage();
    }
}
