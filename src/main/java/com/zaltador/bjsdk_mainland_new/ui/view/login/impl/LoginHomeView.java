/*
 * Builds the SDK's home login page inside a dialog. It offers phone one-key login, account
 * registration, guest play, external app authorization login and existing-account login. Each
 * click handler logs a click event, sets the type field, then either pushes another page onto the
 * PageManager or calls the account presenter, which answers through showSuccess, showError,
 * showGetInfoSuccess or displaceTokenLoginSuccess. The one-key path asks for SEND_SMS, fetches SMS
 * content from the presenter and sends it. A successful send broadcast then starts polling
 * oneKeyRegister until success or a 30 s timeout. onResume registers the two SMS receivers that
 * onDetach unregisters.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.login.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.entity.HwyLoginBean;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDisplaceToken;
import com.zaltador.bjsdk_mainland_new.ui.view.register.ISmsView;
import com.zaltador.bjsdk_mainland_new.ui.view.register.impl.AccountRegisterView;
import com.zaltador.bjsdk_mainland_new.ui.view.register.impl.NewPhoneRegisterView;
import com.zaltador.bjsdk_mainland_new.utils.IPermissionCallback;
import com.zaltador.bjsdk_mainland_new.utils.PermissionHelper;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.gf.platform.authorization.HWYAuthLogin;
import com.gf.platform.authorization.LoginCallback;

public class LoginHomeView extends BaseDialogPage implements ISmsView, IDisplaceToken {

    private final EventBus eventBus = EventBus.getDefault();
    private final String TAG = LoginHomeView.class.getSimpleName();
    private final Handler handler = new Handler();
    /**
     * Null until setView creates it, yet the guest, app-login, one-key permission and polling code
     * all call it, so none of them may run before setView.
     */
    IAccountPresenter iAccountPresenter;
    /**
     * Counts successful SMS send broadcasts; this page only ever increments it. The 15 s check in
     * showGetInfoSuccess opens the settings prompt only while it is still 0.
     */
    int permissionDialogFlag = 0;
    private LinearLayout mOneKeyLoginTextView;
    private LinearLayout mNewUserRegisterTextView;
    private LinearLayout mLoginTryTextView;
    private LinearLayout mAppLogin;
    private TextView haveAccountView;
    /**
     * Assigned only in the one-key click, on the SMS branch with a SIM card and no emulator. The
     * delayed check in showGetInfoSuccess and the send-failure branch of sendMessage read it
     * afterwards.
     */
    PermissionHelper permissionHelper;
    /**
     * Tags the current attempt so showError and showSuccess can pick an analytics event: "17" for
     * guest play, "31" for app login, "" for the rest. For example, a guest tap sets "17", and a
     * later showError logs the guest-failure event.
     */
    private String type = "";

    public LoginHomeView(Context context, PageManager pageManager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_splash_page"), context, pageManager,
                dialog);

    }


    @Override
    public void onCreateView(View view) {
        mOneKeyLoginTextView = (LinearLayout) view
                .findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_login_byPhoneId"));
        mNewUserRegisterTextView = (LinearLayout) view
                .findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_splash_register_btn"));
        mLoginTryTextView = (LinearLayout) view
                .findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_login_tryTextViewId"));
        mAppLogin = (LinearLayout) view
                .findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_login_applogin"));
        haveAccountView = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_splash_haved_btn"));

        // Only the exact string "1" shows the guest entry; any other value hides it.
        if ((BaseDomainUtility.getInstance().getIfShowTryUserInHome(context)).equals("1")) {
            mLoginTryTextView.setVisibility(View.VISIBLE);
        } else {
            mLoginTryTextView.setVisibility(View.GONE);
        }
        // Same rule for app login: any value other than "1" hides the entry.
        if (!(BaseDomainUtility.getInstance().getIfShowAppLoginInHome(context)).equals("1")) {
            mAppLogin.setVisibility(View.GONE);
        } else {
            mAppLogin.setVisibility(View.VISIBLE);
        }

        mOneKeyLoginTextView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_account_login_byPhoneId", "");

                if (Utility.isConnected(context)) {
                    // A flag of "0" skips SMS entirely. The page opens EasyLoginView when cached
                    // easy-login data exists and the phone registration page otherwise. Any other
                    // flag takes the SMS path below.
                    if (BaseDomainUtility.getInstance().getOneKeyShowFlag(context).equals("0")) {
                        type = "";
                        if (BaseSdkTools.getInstance().getEasyLoginData()!=null){
                            EasyLoginView easyLoginView = new EasyLoginView(context, manager, dialog);
                            manager.addPage(easyLoginView);
                        }else{
                            NewPhoneRegisterView phoneRegisterView = new NewPhoneRegisterView(context, manager, dialog);
                            manager.addPage(phoneRegisterView);
                        }

                    } else {
                        type = "";
                        if(Utility.isHaveSimCard(context) && !Utility.isEmulator()){
                            // Built from the SDK's default activity, not from this page's context.
                            permissionHelper=PermissionHelper.getHelper(BJMGFSdk.getDefault().activity);
                            permissionHelper.requestPermission("android.permission.SEND_SMS", new IPermissionCallback() {
                                @Override
                                public void permissionSuccess(String param) {
                                    LogProxy.d(TAG, "request permission success");
                                    // The progress dialog stays up until showGetInfoSuccess,
                                    // showError or the polling results close it.
                                    showProgressDialog();
                                    iAccountPresenter.sendInfo(context);
                                }

                                @Override
                                public void permissionDeny(String param) {
                                    LogProxy.d(TAG, "request permission reject");
                                    dismissProgressDialog();
                                    // A denial closes any progress dialog and sends the user to
                                    // the settings screen with the SMS-rejected message.
                                    permissionHelper.openSettingActivity(getString("bjmgf_sdk_permission_send_sms_reject"));
                                }
                            });

                        }else {
                            ToastUtil.showMessage(context, getString("bjmgf_sdk_cannot_get_phone"), true);
                        }
                    }

                } else {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_network_notconnect_check_please"), true);
                }

            }
        });

        mNewUserRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_splash_register_btn", "");
                type = "";
                AccountRegisterView accountRegisterView = new AccountRegisterView(context, manager, dialog);
                manager.addPage(accountRegisterView);
            }
        });

        mLoginTryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request, so that showError or showSuccess files the result under
                // the guest events.
                type = "17";
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_account_login_tryTextViewId", "");
                showProgressDialog();
                iAccountPresenter.tryPlay(context);

            }
        });
        mAppLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "31";
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_account_login_applogin", "");
                // No progress dialog is shown here. The authorization callback's JSON string is
                // parsed into HwyLoginBean, and its uid and token go to the presenter's
                // hwyAppLogin.
                HWYAuthLogin.getInstance().hwyLogin(BJMGFSdk.getDefault().activity, AppInfoData.productId, new LoginCallback() {
                    @Override
                    public void callback(String s) {
                        HwyLoginBean hwyLoginBean = JSON.parseObject(s, HwyLoginBean.class);
                        iAccountPresenter.hwyAppLogin(hwyLoginBean.getUid(), hwyLoginBean.getToken(), true);
                    }
                });

            }
        });

        haveAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_splash_haved_btn", "");
                type = "";
                AccountLoginView accountLoginView = new AccountLoginView(context, manager, dialog);
                manager.addPage(accountLoginView);
            }
        });

        // Wires and shows or hides the back icon before the base class finishes creating the view.
        isDisplayBackIcon();

        super.onCreateView(view);
    }

    /**
     * Shows the back icon only when the "BJMGF_NEW_SDK_USER" store holds at least one saved
     * account. Tapping it clears the page stack down to a new saved-account list page.
     */
    private void isDisplayBackIcon() {
        backView = (LinearLayout) getView("bjmgf_sdk_back");
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = "";
                    AccountLoginListView accountLoginListView = new AccountLoginListView(context, manager, dialog);
                    manager.clearTopPage(accountLoginListView);
                }
            });
        }
        if (AccountSharePUtils.getAll(context, "BJMGF_NEW_SDK_USER").size() > 0) {
            showBack();
        }else{
            hideBack();
        }
    }


    @Override
    public boolean canBack() {
        // With saved accounts, the base class decides; with none, back is always allowed.
        if (AccountSharePUtils.getAll(context, "BJMGF_NEW_SDK_USER").size() > 0) {
            return super.canBack();
        }
        return true;
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "", "");
        // Creates the presenter with this page as its view, so presenter results come back to the
        // show methods below.
        iAccountPresenter = new AccountPresenterImpl(context, this);

        // The close button may be absent; the null check below leaves it unwired in that case.
        closeDialogView = (LinearLayout) getView("bjmgf_sdk_close_button");
        //是否显示关闭界面按钮
        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);

        if (closeDialogView != null) {
            closeDialogView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.bjmgf_sdk_closeId, "");
                    dialog.dismiss();
                }
            });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled on every resume, so the dialog can again be cancelled from here.
        dialog.setCancelable(true);
        // Receivers are registered on every resume. They fire only for broadcasts that use these
        // action strings, so sendSms must report its results under the same actions.
        context.registerReceiver(sendMessage, new IntentFilter("sent_sms_action"));
        context.registerReceiver(receiverMessage, new IntentFilter("delivered_sms_action"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending 15 s permission check first, so it cannot open settings after the page
        // has left.
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(sendMessage);
        context.unregisterReceiver(receiverMessage);
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        BJMGFSDKTools.dealErrorCode(context, msg, code, extra);
        switch (type) {
            case "17"://试玩
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_guest_failure, msg);
                break;
            case "31":// applogin
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_applogin_failure, msg);
                break;
        }
    }

    @Override
    public void showSuccess() {
        // Stops the one-key polling so onExecute no longer calls oneKeyRegister once login has
        // succeeded.
        if (null != oneKeyCheckPolling) {
            oneKeyCheckPolling.suspendPolling();
        }
        switch (type) {
            case "17"://试玩
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_guest_success, "");
                break;

        }
        closePollingAndOpenWelcome();
    }


    /**
     * Closes the progress dialog before opening the welcome page, for every success path.
     */
    private void closePollingAndOpenWelcome() {
        dismissProgressDialog();
        openWelcomePage();
    }

    /**
     * Timing for the one-key check: period 6000 ms, upper limit 30000 ms.
     */
    protected final int Max_Timeout = 30 * 1000;
    protected final int One_Key_Check_Period_Time = 6 * 1000;
    /**
     * Built when the page is constructed, but started only by a successful send broadcast. Each
     * run calls oneKeyRegister with the stored "uuid", or "" when none is stored. On timeout it
     * only closes the progress dialog, with no message.
     */
    protected PollingTimeoutTask oneKeyCheckPolling = new PollingTimeoutTask(One_Key_Check_Period_Time,
            3000, Max_Timeout, new PollingTimeoutTask.PollingListener() {
        @Override
        public void onTimeout() {
            dismissProgressDialog();
        }

        @Override
        public void onExecute() {
            LogProxy.i(TAG, "one key check polling onExecute");
            iAccountPresenter.oneKeyRegister(context, SpUtil.getStringValue(context, "uuid", ""));
        }
    });

    @Override
    public void showGetInfoSuccess(String info) {
        // An empty info does nothing, so the progress dialog shown before sendInfo stays up.
        // Otherwise a 15 s check is armed: if no successful send broadcast has raised
        // permissionDialogFlag by then, the SEND_SMS settings prompt opens (unless the page has
        // left; onDetach drops the check).
        if (!info.equals("")) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (permissionDialogFlag == 0) {
                        dismissProgressDialog();
                        permissionHelper.openSettingActivity(getString("bjmgf_sdk_permission_send_sms_reject"));
                    }
                }
            };
            handler.postDelayed(runnable, 15000);
            // Passes the SMS watchdog along, and the send broadcast suspends it as soon as a
            // result arrives.
            BJMGFSDKTools.getInstance().sendSms(context, info, smsTimeoutTask);
        }
    }

    /**
     * Each send result first suspends the SMS watchdog. RESULT_OK bumps permissionDialogFlag,
     * which defuses the 15 s check, shows a toast and starts the one-key polling. Any other code
     * closes the dialog and shows a failure toast.
     */
    protected BroadcastReceiver sendMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogProxy.i(TAG, "result=" + getResultCode());
            smsTimeoutTask.suspendPolling();
            if (getResultCode() == Activity.RESULT_OK) {
                permissionDialogFlag += 1;
                //发送短信成功启动轮询
                ToastUtil.showMessage(context, getString("bjmgf_sdk_sendMessageSuccessedStr"), true);

                oneKeyCheckPolling.startPolling();

            } else {
                dismissProgressDialog();
                ToastUtil.showMessage(context, getString("bjmgf_sdk_sendMessageFailStr"), true);
                // A cancelled send stops after the toast. Any other failure code also opens the
                // settings prompt.
                if(getResultCode()==Activity.RESULT_CANCELED){
                    return;
                }
                permissionHelper.openSettingActivity(getString("bjmgf_sdk_permission_send_sms_reject"));
                LogProxy.d(TAG, "sendSms fail");

            }
        }
    };
    /**
     * Shows a toast on the delivery report and nothing else; polling depends only on the send
     * result.
     */
    private final BroadcastReceiver receiverMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.showMessage(context, getString("bjmgf_sdk_receiveMessageSuccessedStr"), true);
        }
    };

    @Override
    public void displaceTokenLoginSuccess() {
        if (null != oneKeyCheckPolling) {
            oneKeyCheckPolling.suspendPolling();
        }
        type = "";
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_applogin_success, "");
        closePollingAndOpenWelcome();
    }

    /**
     * SMS watchdog: ticks every 1000 ms with an upper limit of 60000 ms. On timeout it only logs
     * and shows the failure toast, leaving any progress dialog open; each tick only logs.
     */
    protected final int Max_Sms_Timeout = 60 * 1000;
    protected final int Sms_Timeout_Period = 1 * 1000;
    protected PollingTimeoutTask smsTimeoutTask = new PollingTimeoutTask(Sms_Timeout_Period,
            0, Max_Sms_Timeout, new PollingTimeoutTask.PollingListener() {
        @Override
        public void onTimeout() {
            LogProxy.d(TAG, "smsTimeoutTask timeout");
            ToastUtil.showMessage(context, getString("bjmgf_sdk_sendMessageFailStr"), true);
        }

        @Override
        public void onExecute() {
            LogProxy.d(TAG, "smsTimeoutTask timeout");
        }
    });
}
