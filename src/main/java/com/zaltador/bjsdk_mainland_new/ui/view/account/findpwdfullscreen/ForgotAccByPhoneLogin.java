/*
 * Lets a user log in with a phone number and an SMS verification code, reached from the
 * forgot-account flow. The send button checks the number and asks the presenter for a login code.
 * On success, a countdown starts: a PollingTimeoutTask relabels the button each second and turns
 * it back on after the timeout. The login button checks the number, the code length and the
 * agreement checkbox before calling mobileLogin. The presenter reports back through
 * MobileVerifyCodeSuccess, mobileVerifyCodeError, showError and showSuccess. The polling task is
 * shared state and is stopped on success or goBack.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountMobileRegisterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountMobileRegisterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ProtocolDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeNotAcceptDialog;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import com.obbedex.ft_logger.LogProxy;

public class ForgotAccByPhoneLogin extends BaseActivityPage implements IAskMobileVerifyCodeView {

    private static final String TAG = "ForgotAccByPhoneLogin";
    /**
     * Seconds left in the resend countdown. setPollingResetStart sets it back to 60, and each poll
     * tick lowers it by one.
     */
    private int mResetTime = 60;
    /**
     * Worked out once, when the field is set up: 60 * 1000 = 60000 ms. Later changes to mResetTime
     * do not change it.
     */
    private final int Reset_Max_Timeout = mResetTime * 1000;
    private final int Reset_Period = 1000;
    /**
     * Null until the first code is sent successfully. Every successful send replaces it with a new
     * task.
     */
    private PollingTimeoutTask pollingTask;

    private View mBackView;
    private TextView cannotReceiveModifyCodeTv;
    private Button mSendMessageBtn;
    private TextView mProtocolTextView;
    private Button mLoginBtn;
    private CheckBox checkBox;

    private ClearEditTextFullScreen mPhoneNumberCet;
    private ClearEditTextFullScreen mModifyCodeCet;

    private Context mContext;
    private PageManager mPageManager;
    private BJMGFActivity mActivity;

    public ForgotAccByPhoneLogin(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_forgot_account_byphone"), context, manager, activity);
        this.mContext = context;
        this.mPageManager = manager;
        this.mActivity = activity;
        // The presenter is created in the constructor, so it already exists when the setView
        // listeners first use it.
        mIAccountMobileRegisterPresenter = new AccountMobileRegisterImpl(context, this);
    }


    @Override
    public void showError(String msg, int code, String extra) {

        dismissProgressDialog();
        // Code 14001 is not passed to the generic handler. Instead it opens a
        // VerifyCodeCheckDialog, whose success path starts the resend countdown just as a normal
        // send does.
        if (code == 14001) {
            new VerifyCodeCheckDialog(context, 63, msg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String value) {
                    MobileVerifyCodeSuccess("");
                }

                @Override
                public void onError(String msg, int code, String extra) {
                    ForgotAccByPhoneLogin.this.showError(msg, code, extra);
                }
            }).show();
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
        }
        // Every error code is logged, whichever branch handled it.
        Log.d(TAG, "show error:" + msg);
    }

    @Override
    public void showSuccess() {
        Log.d(TAG, "login success");
        dismissProgressDialog();
        // The countdown is stopped before the page quits, so its ticks no longer touch the button.
        suspendPolling();
        activity.setNeedOpenDock(false);
        quit();
        // The event is posted after quit, with code 3 and an empty payload, to tell other eventBus
        // listeners about the login.
        eventBus.post(new BaseReceiveEvent<String>(3, ""));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean canBack() {
        return super.canBack();
    }

    @Override
    public void setView() {

        // All views are looked up and all listeners attached here. mPhoneNumberCet is assigned
        // further down, but the click handlers only read it when clicked, which is after setView
        // has finished.
        mBackView = getView("bjmgf_sdk_float_account_manager_bindphone_backLlId");
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suspendPolling();
                manager.previousPage();
            }
        });

        cannotReceiveModifyCodeTv = (TextView) getView("bjmgf_sdk_modify_code_not_receiver_tv");
        cannotReceiveModifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerifyCodeNotAcceptDialog(context).show();
            }
        });

        mSendMessageBtn = (Button) getView("bjmgf_sdk_new_phone_register_send_msg_btn");
        mSendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quick repeat taps are ignored, so one tap does not send several code requests.
                if (!Utility.isFastDoubleClickShortTime()) {

                    if (!StringUtility.checkPhoneNumberFormat(context, mPhoneNumberCet.getEditText())) {
                        return;
                    }

                    showProgressDialog();
                    // A progress dialog is shown before the request. MobileVerifyCodeSuccess or
                    // mobileVerifyCodeError then dismisses it.
                    mIAccountMobileRegisterPresenter.getMobileLoginKey(context, mPhoneNumberCet.getEditText());
                }
            }
        });

        mProtocolTextView = (TextView) getView("bjmgf_sdk_account_register_protocolTextViewId");
        mProtocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProtocolDialog(context).show();
            }
        });
        checkBox = (CheckBox) getView("bjmgf_sdk_mobile_register_acc_checkBox");
        // The box is pre-checked only when it is unchecked and the stored register-agree setting
        // equals "0". Otherwise its checked state is left as it is.
        if ((!checkBox.isChecked()) && (BaseDomainUtility.getInstance().getRegisterAgreePro(context).equals("0"))) {
            checkBox.setChecked(true);
        }
        mPhoneNumberCet = (ClearEditTextFullScreen) getView("bjmgf_sdk_new_phone_register_phone_number");
        mModifyCodeCet = (ClearEditTextFullScreen) getView("bjmgf_sdk_new_phone_register_modify_code");

        mLoginBtn = (Button) getView("bjmgf_sdk_new_phone_register_page_login_in_btn");
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each failed check shows a toast or stops early and returns, so mobileLogin runs
                // only when every check passes.
                if (!StringUtility.checkPhoneNumberFormat(context, mPhoneNumberCet.getEditText())) {
                    return;
                }

                if (StringUtility.checkPhoneNumberFormat(context, mPhoneNumberCet.getEditText())
                        && StringUtility.isEmpty(mModifyCodeCet.getEditText().trim())) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_please_input_modify_code"), true);
                    return;
                }

                // The trimmed code must be exactly 6 characters. For example, "12345" (5) and
                // "1234567" (7) are both rejected with the code-error toast.
                if (mModifyCodeCet.getEditText().trim().length() != 6) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"), true);
                    return;
                }

                // Agreeing to the protocol is checked last, after the number and the code.
                if (!checkBox.isChecked()) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_register_pro_agree_warn"), true);
                    return;
                }

                showProgressDialog();

                // Both values are trimmed before sending, matching the trimmed values the checks
                // above looked at.
                mIAccountMobileRegisterPresenter.mobileLogin(context, mPhoneNumberCet.getEditText().trim(), mModifyCodeCet.getEditText().trim());
            }
        });
    }


    private IAccountMobileRegisterPresenter mIAccountMobileRegisterPresenter = null;

    @Override
    public void MobileVerifyCodeSuccess(String verifyKey) {
        dismissProgressDialog();
        // Starts the resend countdown. The button stays disabled until the polling task reaches
        // its timeout.
        setPollingResetStart(); // 设置重新获取的UI界面和逻辑
        ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);
        Log.d(TAG, "MobileVerifyCodeSuccess :" + verifyKey);
    }

    @Override
    public void mobileVerifyCodeError(String msg, int code) {
        dismissProgressDialog();

        // Handles code 14001 the same way as showError. A failure inside the dialog is sent back
        // to showError on this page.
        if (code == 14001) {
            new VerifyCodeCheckDialog(context, 63, msg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String value) {
                    MobileVerifyCodeSuccess("");
                }

                @Override
                public void onError(String msg, int code, String extra) {
                    ForgotAccByPhoneLogin.this.showError(msg, code, extra);
                }
            }).show();
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
        }
        LogProxy.d(TAG, "show error:" + msg);
    }


    /**
     * The button label is set from mResetTime before polling starts, so it shows 60 at once. Each
     * onExecute sets the label and then decrements, so successive labels read 60, 59, 58 and so
     * on, until onTimeout restores the resend text and the blue background.
     */
    public void setPollingResetStart() {
        mResetTime = 60; // 重置倒计时秒数
        mSendMessageBtn.setEnabled(false);
        mSendMessageBtn.setBackgroundResource(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_btn_gray_normal_big"));
        mSendMessageBtn.setText(resetTimeText());
        // Takes a 1000 ms period and the 60000 ms limit worked out in the field setup; a countdown
        // still running is stopped first.
        suspendPolling();
        pollingTask = new PollingTimeoutTask(Reset_Period, 0, Reset_Max_Timeout, new PollingTimeoutTask.PollingListener() {
            @Override
            public void onTimeout() {
                mSendMessageBtn.setText(getString("bjmgf_sdk_new_phone_register_resend"));
                mSendMessageBtn.setEnabled(true);
                mSendMessageBtn.setBackgroundResource(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_blue_button_big_selector"));
            }

            @Override
            public void onExecute() {
                mSendMessageBtn.setText(resetTimeText());
                mResetTime--;
            }
        });
        pollingTask.startPolling();
    }

    protected String resetTimeText() {
        // Fills the countdown format string with the current number of seconds left.
        return String.format(context.getResources().getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_floatWindow_accountManager_checkPhone_receiveCodeToastRightStr")), mResetTime);
    }

    /**
     * Null-guarded, because pollingTask exists only after the first successful code send.
     */
    private void suspendPolling() {
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
    }

    /**
     * Stops any countdown before leaving, so ticks do not keep changing this page's button after
     * it is gone.
     */
    public void goBack() {
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        manager.previousPage();
    }

}
