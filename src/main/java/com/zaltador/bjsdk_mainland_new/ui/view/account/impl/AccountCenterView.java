/*
 * setView reads the current passport once and fills the account name, the phone and the
 * certification lines. Without a logged-in passport the page quits at once. Which lines respond to
 * taps depends on that state: the phone line opens phone binding only when no phone is bound, and
 * the certification line opens ID binding only when the state is not "1". The find-password,
 * change-account and service buttons are wired in every case.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivel.cs.app.CSHelper;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindidcard.BindIDCard;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl.BindPhoneNewView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen.FindPwdCenterViewFullScreen;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

/** The account center: the logged-in account, its bound phone and certification, change account and customer service. */
public class AccountCenterView extends BaseActivityPage {

    public AccountCenterView(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_account_center"), context, manager, activity);
    }

    @Override
    public void setView() {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // With no passport the page closes before any view is touched, so nothing below runs.
        if (passPort == null) {
            quit();
            return;
        }
        // getBmv is used as the bound phone; null and empty both count as unbound, for the text
        // and for the tap below.
        String phone = passPort.getBmv();
        ((TextView) getView("bjmgf_sdk_account_center_account")).setText(passPort.getPp());
        ((TextView) getView("bjmgf_sdk_account_center_phone")).setText(phone == null || phone.isEmpty()
                ? getString("bjmgf_sdk_account_center_phone_none") : phone);
        ((TextView) getView("bjmgf_sdk_account_center_auth")).setText(getString("1".equals(passPort.getAuthState())
                ? "bjmgf_sdk_account_center_auth_done" : "bjmgf_sdk_account_center_auth_none"));
        // The listener is attached only when no phone is bound, so tapping a line that shows a
        // phone does nothing.
        if (phone == null || phone.isEmpty()) {
            getView("bjmgf_sdk_account_center_phone").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.addPage(new BindPhoneNewView(context, manager, activity));
                }
            });
        }
        // Only the exact string "1" counts as certified; null or any other value shows the "none"
        // text and keeps the binding entry.
        if (!"1".equals(passPort.getAuthState())) {
            getView("bjmgf_sdk_account_center_auth").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.addPage(new BindIDCard(context, manager, activity));
                }
            });
        }
        getView("bjmgf_sdk_account_center_find_pwd").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.addPage(new FindPwdCenterViewFullScreen(context, manager, activity));
            }
        });
        getView("bjmgf_sdk_account_center_change").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quit runs before switchAccount, so the account center is closed before the new
                // login starts.
                quit();
                BJMGFSdk.getDefault().switchAccount(context);
            }
        });
        getView("bjmgf_sdk_account_center_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service is opened with the host activity, not the page context.
                CSHelper.openCustomerService(activity);
            }
        });
    }
}
