/*
 * Wires three buttons, each pushing a new page onto the shared page manager with addPage: recovery
 * by email (ForgotAccByEmail), login by phone (ForgotAccByPhoneLogin) and the accounts made on
 * this device (FindAccountView). The page holds no state and makes no request itself. Each tap
 * builds a fresh instance of the chosen page, and since addPage is used the user can come back to
 * this page.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.view.View;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findaccount.FindAccountView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

/** The forgotten account's ways back: recovery by the bound email, login by an SMS code, or the accounts made on this device. */
public class ForgotAccountPage extends BaseActivityPage {

    public ForgotAccountPage(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_forgot_account_page"), context, manager, activity);
    }

    @Override
    public void setView() {
        getView("bjmgf_sdk_forgot_account_by_email").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.addPage(new ForgotAccByEmail(context, manager, activity));
            }
        });
        getView("bjmgf_sdk_forgot_account_by_phone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.addPage(new ForgotAccByPhoneLogin(context, manager, activity));
            }
        });
        // Same pattern as the two listeners above, written as a lambda.
        getView("bjmgf_sdk_forgot_account_by_device").setOnClickListener(v -> manager.addPage(new FindAccountView(context, manager, activity)));
    }
}
