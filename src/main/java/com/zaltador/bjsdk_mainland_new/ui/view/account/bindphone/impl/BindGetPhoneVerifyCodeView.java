/*
 * Shows the page that completes a phone binding. It takes the mobile number from the page
 * parameters, lets the user request an SMS code, and submits a six-digit code to the presenter's
 * bindPhone. A PollingTimeoutTask drives a resend countdown on the send button. The countdown
 * starts when the page is set up, restarts after each successful send, and is suspended on back
 * navigation and when the bind succeeds. Code-request results arrive in MobileVerifyCodeSuccess
 * and mobileVerifyCodeError, and bind results arrive in bindPhoneSuccess and showError. In both
 * error paths, code 14001 opens a verify-code check dialog whose success is treated as a sent
 * code. Clicks and results are reported to AcquisitionTools under this page's layout name.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.IBindPhoneView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.VerifyCodeView;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeNotAcceptDialog;
import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ReflectResourcer;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;

public class BindGetPhoneVerifyCodeView extends BaseDialogPage implements IAskMobileVerifyCodeView, IBindPhoneView {

    private TextView mSendMessageBtn;
    private TextView cannotReceiveModifyCodeTv;
    private String mobile;

    private VerifyCodeView verifyCodeView;
    private ImageView logoId;
    private TextView mShowPhoneTips;
    private View mBackView;
    private static final String TAG = "GetPhoneVerifyCodeView";
    private PollingTimeoutTask pollingTask;
    /**
     * Holds the seconds left on the resend countdown. setPollingResetStart resets it to 60, and
     * each polling tick lowers it by one.
     */
    private int mResetTime = 60;
    /**
     * The timeout is 60,000 ms and the period is 1,000 ms, which gives about sixty ticks. This
     * matches the starting value of mResetTime, so the label counts down to roughly zero before
     * onTimeout re-enables the button.
     */
    private final int Reset_Max_Timeout = 1 * 60 * 1000;
    private final int Reset_Period = 1000;
    private final Context mContext;
    private final PageManager mPageManager;
    private final BJMGFDialog mDialog;

    private IAccountCenterPresenter iAccountCenterPresenter = null;

    public BindGetPhoneVerifyCodeView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(R.layout.bjmgf_sdk_new_phone_bind_send_msg_page, context, manager, dialog);
        this.mContext = context;
        this.mPageManager = manager;
        this.mDialog = dialog;
        // The presenter is built in the constructor, so it exists before setView wires the
        // listeners that call it.
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is made cancelable again each time this page resumes, whatever an earlier
        // page had set.
        dialog.setCancelable(true);
    }

    @Override
    public boolean canBack() {
        return super.canBack();
    }


    @Override
    public void setView() {

        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", "", "");

        logoId = (ImageView) getView("bjmgf_sdk_logoId");
        logoId.setVisibility(View.GONE);

        // The page expects the previous page to pass the number under the key "mobile"; every
        // later send and bind uses this value.
        mobile = (String) getParams().get("mobile");

        mShowPhoneTips = (TextView) getView("bjmgf_sdk_get_verify_code_warn_with_phone");
        // The tip's layout text is a format template, and the mobile number fills its placeholder.
        mShowPhoneTips.setText(String.format(mShowPhoneTips.getText().toString(), mobile));

        mBackView = getView("bjmgf_sdk_back");
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", "bjmgf_sdk_back", "");
                // Suspending the countdown before leaving keeps the task from updating this page's
                // button after navigation.
                if (null != pollingTask) {
                    pollingTask.suspendPolling();
                }
                manager.previousPage();
            }
        });

        cannotReceiveModifyCodeTv = (TextView) getView("bjmgf_sdk_modify_code_not_receiver_tv");
        cannotReceiveModifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", "bjmgf_sdk_modify_code_not_receiver_tv", "");
                new VerifyCodeNotAcceptDialog(context).show();
            }
        });

        verifyCodeView = (VerifyCodeView) getView("bjmgf_sdk_get_verify_code_input");
        // Checks run in this order: phone format, then an empty code, then a trimmed length of
        // exactly six. For example, "12345" fails the length check with an error toast, while "
        // 123456 " passes because it is trimmed first.
        verifyCodeView.setOnCompleteListener(code -> {
            if (!StringUtility.checkPhoneNumberFormat(context, mobile)) {
                return;
            }
            if (StringUtility.checkPhoneNumberFormat(context, mobile)
                    && StringUtility.isEmpty(code)) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_please_input_modify_code"), true);
                return;
            }
            if (code.trim().length() != 6) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"), true);
                return;
            }
            // The progress dialog opened here is dismissed by bindPhoneSuccess or by showError.
            showProgressDialog();
            iAccountCenterPresenter.bindPhone(context, mobile, code);

        });

        mSendMessageBtn = (TextView) getView("bjmgf_sdk_new_phone_register_send_msg_btn");
        mSendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come in quick succession are dropped, so a double tap does not send
                // two SMS requests.
                if (!Utility.isFastDoubleClickShortTime()) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", "bjmgf_sdk_new_phone_register_resend_btn", "");
                    if (StringUtility.checkPhoneNumberFormat(context, mobile)) {
                        showProgressDialog();
                        iAccountCenterPresenter.getSmsCodeByBindPhone(context, mobile);
                    }
                }
            }
        });
        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);
        // The countdown starts as soon as the page is set up, so the send button begins disabled
        // and becomes usable only when the countdown times out.
        setPollingResetStart();
    }

    @Override
    public void MobileVerifyCodeSuccess(String extra) {
        dismissProgressDialog();
        // Each successful send restarts the full 60-second countdown.
        setPollingResetStart();
        ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);
        Log.d(TAG, "MobileVerifyCodeSuccess :" + extra);
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", "code_receiver_success", extra);
    }

    @Override
    public void mobileVerifyCodeError(String errorMsg, int errorCode) {
        dismissProgressDialog();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", ViewConstants.sdk_event_failure, errorMsg);
        if (errorCode == 14001) {
            // A success in the check dialog is handled as a sent code and restarts the countdown.
            // An error goes to showError, which also clears the code input.
            new VerifyCodeCheckDialog(context, 63, errorMsg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String result) {
                    MobileVerifyCodeSuccess("");
                }

                @Override
                public void onError(String msg, int code, String otherInfo) {
                    showError(msg, code, otherInfo);
                }
            })
                    .show();
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, errorMsg, errorCode);
        }
        LogProxy.d(TAG, "show error:" + errorMsg);
    }


    /**
     * Resets the counter, disables the send button and gives it the countdown look, then stops a
     * running countdown, creates and starts a new polling task and stores it in pollingTask so
     * that back and success can suspend it.
     */
    public void setPollingResetStart() {
        mResetTime = 60;
        this.mSendMessageBtn.setEnabled(false);
        mSendMessageBtn.setBackgroundColor(ContextCompat.getColor(context, ReflectResourcer.getColorId(context, "bjmgf_sdk_small_button_color")));
        mSendMessageBtn.setText(resetTimeText());
        mSendMessageBtn.setTextColor(Color.WHITE);
        suspendPolling();
        pollingTask = new PollingTimeoutTask(Reset_Period, 0, Reset_Max_Timeout, new PollingTimeoutTask.PollingListener() {
            @Override
            public void onExecute() {
                // The label is set before the decrement, so the first tick shows 60, the next
                // shows 59, and so on.
                mSendMessageBtn.setText(resetTimeText());
                mResetTime--;
            }

            @Override
            public void onTimeout() {
                // On timeout, the button shows the resend text and colour, drops its background,
                // and accepts clicks again.
                mSendMessageBtn.setText(getString("bjmgf_sdk_acc_phone_login_resend"));
                mSendMessageBtn.setTextColor(ContextCompat.getColor(context, ReflectResourcer.getColorId(context, "bjmgf_sdk_purple_login")));
                mSendMessageBtn.setEnabled(true);
                mSendMessageBtn.setBackground(null);
            }
        });
        pollingTask.startPolling();
    }

    @Override
    public void bindPhoneSuccess(String otherInfo) {
        // The sequence is: toast, close the progress dialog, close the page, then stop the
        // countdown so it no longer touches the button.
        ToastUtil.showMessage(context, getString("bjmgf_sdk_trychange_restart"), true);
        dismissProgressDialog();
        quit();
        suspendPolling();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", ViewConstants.sdk_event_success, "");
    }

    /**
     * For values below 10, "0" is put in front of the whole formatted string. For example, 9 gives
     * "0" followed by the template filled with 9, while 10 and above use the template alone.
     */
    protected String resetTimeText() {
        return (mResetTime >= 10) ? String.format(
                context.getResources().getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_register_dialog_checkCodeReSetBtnStr")),
                mResetTime) :
                new StringBuilder().append("0").append(String.format(
                        context.getResources().getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_register_dialog_checkCodeReSetBtnStr")),
                        mResetTime)).toString();
    }

    private void suspendPolling() {
        if (null != pollingTask) {
            pollingTask.suspendPolling();
        }
    }

    @Override
    public void goBack() {
        // This does the same as the back view's click: it stops the countdown, then returns to the
        // previous page.
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        manager.previousPage();
    }

    @Override
    public void showError(String msg, int code, String otherInfo) {
        dismissProgressDialog();
        // The typed code is cleared on every error so that the user enters a fresh one.
        verifyCodeView.clearCode();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_bind_send_msg_page", ViewConstants.sdk_event_failure, msg);
        // 14001 is handled the same way as in mobileVerifyCodeError, and an error inside the check
        // dialog comes back here.
        if (code == 14001) {
            new VerifyCodeCheckDialog(context, 63, msg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String result) {
                    BindGetPhoneVerifyCodeView.this.MobileVerifyCodeSuccess("");
                }

                @Override
                public void onError(String msg, int code, String otherInfo) {
                    showError(msg, code, otherInfo);
                }
            })
                    .show();
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
        }
        LogProxy.d(TAG, "show error:" + msg);

    }

    @Override
    public void showSuccess() {
        // A generic success only closes the progress dialog; binding success is handled in
        // bindPhoneSuccess.
        dismissProgressDialog();
    }
}
