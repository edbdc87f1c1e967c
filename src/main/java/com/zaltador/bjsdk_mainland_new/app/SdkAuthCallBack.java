package com.zaltador.bjsdk_mainland_new.app;

import android.app.Activity;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.sdk.ft_auth.AuthApi;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.AuthView;
import com.zaltador.bjsdk_mainland_new.utils.Utility;

/**
 * The SDK's answers to the real-name module's prompts (AuthApi.initAuthCallBack): each opens the
 * matching screen in the SDK's dialog over the game's activity.
 */
class SdkAuthCallBack implements AuthApi.AuthCallBack {

    private static Activity activity() {
        return BJMGFSdk.getDefault().activity;
    }

    /**
     * The real-name screen; type: 1 small account, 2 before a charge, 3 the game asked, others as the
     * module names them. It takes the place of one still open (BJMGFSDKTools.authDialog).
     */
    static void showAuthView(CharSequence content, int type, boolean isForce) {
        closeAuthView();
        BJMGFDialog dialog = new BJMGFDialog(activity());
        BJMGFSDKTools.getInstance().authDialog = dialog;
        BJMGFSDKTools.getInstance().isForceAuth = isForce;
        dialog.getPageManager().clearTopPage(new AuthView(activity(), dialog.getPageManager(), dialog, activity(), content, type, isForce));
        dialog.setCancelable(!isForce);
        dialog.show();
    }

    /** The real-name screen still open (of the account that is leaving, or one that a new one replaces) closes. */
    static void closeAuthView() {
        if (BJMGFSDKTools.getInstance().authDialog != null) {
            BJMGFSDKTools.getInstance().authDialog.dismiss();
        }
    }

    @Override
    public void doAuthMini(boolean switchAccount, int type) {
        showAuthView(null, type, switchAccount);
    }

    @Override
    public void doSwitchAccount() {
        BJMGFSdk.getDefault().switchAccount(activity());
    }

    @Override
    public void doTryChange(boolean changeAccount) {
        doTryChangeV2(changeAccount, 0);
    }

    @Override
    public void doTryChangeV2(boolean changeAccount, int type) {
        BJMGFSdk.getDefault().openTouristChangeView(activity(), changeAccount ? "1" : "0");
    }

    @Override
    public void doBindPhone(boolean changeAccount, int type) {
        BJMGFSdk.getDefault().openTouristChangeView(activity(), changeAccount ? "1" : "0");
    }

    @Override
    public void doAuth(boolean switchAccount) {
        doAuthMini(switchAccount, 3);
    }

    @Override
    public void doAuthMiniWithTitle(boolean switchAccount, String title, String content, String buttonText, int type) {
        showAuthView(title, type, switchAccount);
    }

    @Override
    public void doShowDiyDialog(final boolean needRelogin, String content, String button, String bindphone) {
        TipsDialogUtil.getInstance().showBaseDialog(activity(), Utility.getString("bjmgf_sdk_warn_title", activity()), content,
                "", Utility.getString("bjmgf_sdk_dock_dialog_btn_ok_str", activity()));
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {
                if (needRelogin) {
                    doSwitchAccount();
                }
            }

            @Override
            public void negativeChoice() {
            }
        });
    }
}
