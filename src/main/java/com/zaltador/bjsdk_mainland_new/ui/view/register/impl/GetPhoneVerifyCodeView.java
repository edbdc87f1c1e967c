/*
 * Collects a six-digit SMS verification code for a mobile number taken from the page parameters
 * and passes it to the account presenter to log in. setView binds the views, reads "mobile" and
 * starts a 60-second countdown that keeps the resend button disabled. The presenter reports back
 * through MobileVerifyCodeSuccess, mobileVerifyCodeError, showError and showSuccess. Error code
 * 14001 opens a VerifyCodeCheckDialog whose success restarts the countdown. The countdown task is
 * kept in pollingTask and suspended when the user goes back or login succeeds, so it stops
 * updating the button.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.register.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountMobileRegisterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountMobileRegisterImpl;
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
import com.obbedex.sdk.ft_auth.util.InfoUtil;

public class GetPhoneVerifyCodeView extends BaseDialogPage implements IAskMobileVerifyCodeView {

    private final static String TAG = "GetPhoneVerifyCodeView";

    private VerifyCodeView verifyCodeView;
    private TextView mShowPhoneTips;
    private TextView cannotReceiveModifyCodeTv;
    private View mBackView;

    /**
     * Resend button that also shows the countdown text; it stays disabled until the countdown
     * times out.
     */
    private TextView mSendMessageBtn;
    //手机号，只有通过上一个界面传过来
    private String mobile;
    //验证码的重新获取倒计时时间
    private int mResetTime = 60;
    /**
     * Together with Reset_Period this gives 60000 / 1000 = 60 ticks, matching the starting value
     * of mResetTime.
     */
    private final int Reset_Max_Timeout = 60 * 1000;
    private final int Reset_Period = 1000;

    /**
     * Holds the countdown task created by the latest setPollingResetStart call; every suspend call
     * goes through this reference.
     */
    private PollingTimeoutTask pollingTask;
    /**
     * Built in the constructor with this page as its view, so request results come back through
     * the IAskMobileVerifyCodeView methods below.
     */
    private IAccountMobileRegisterPresenter mIAccountMobileRegisterPresenter = null;
    private ImageView logoId ;

    private final Context mContext;
    private final PageManager mPageManager;
    private final BJMGFDialog mDialog;

    public GetPhoneVerifyCodeView(Context context, PageManager manager, BJMGFDialog dialog) {
        // The layout is looked up by resource name at runtime rather than through a compiled R id.
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_new_phone_register_send_msg_page"), context, manager, dialog);
        mContext = context;
        mPageManager = manager;
        mDialog = dialog;
        mIAccountMobileRegisterPresenter = new AccountMobileRegisterImpl(context,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog can be cancelled whenever this page is on screen.
        dialog.setCancelable(true);
    }

    @Override
    public boolean canBack() {
        return super.canBack();
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_new_phone_register_send_msg_page","","");
        logoId = (ImageView) getView("bjmgf_sdk_logoId");
        logoId.setVisibility(View.GONE);
        // The number comes only from the page params; if it is missing, mobile is null and the
        // checkPhoneNumberFormat guards below block both submitting and resending.
        mobile = (String) getParams().get("mobile");
        mShowPhoneTips = (TextView) getView("bjmgf_sdk_get_verify_code_warn_with_phone");
        // The layout text acts as a format template, and the mobile number is put into its
        // placeholder.
        mShowPhoneTips.setText(String.format(mShowPhoneTips.getText().toString(), mobile));
        mBackView = getView("bjmgf_sdk_back");
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_new_phone_register_send_msg_page","bjmgf_sdk_back","");

                // Suspends the countdown before leaving the page so its callbacks stop writing to
                // the button.
                if (pollingTask != null) pollingTask.suspendPolling();
                manager.previousPage();
            }
        });
        cannotReceiveModifyCodeTv = (TextView) getView("bjmgf_sdk_modify_code_not_receiver_tv");
        cannotReceiveModifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_new_phone_register_send_msg_page","bjmgf_sdk_modify_code_not_receiver_tv","");
                VerifyCodeNotAcceptDialog notAcceptDialog = new VerifyCodeNotAcceptDialog(context);
                notAcceptDialog.show();
            }
        });
        verifyCodeView = (VerifyCodeView) getView("bjmgf_sdk_get_verify_code_input");
        verifyCodeView.setOnCompleteListener(new VerifyCodeView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // Called when the code input is filled. An invalid number returns silently, empty
                // content shows a toast, and the trimmed length must be exactly 6. For example,
                // "12345" is rejected, while the untrimmed content is what gets sent.
                if (!StringUtility.checkPhoneNumberFormat(context, mobile)) {
                    return ;
                }
                if (StringUtility.checkPhoneNumberFormat(context, mobile) && StringUtility.isEmpty(content)) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_please_input_modify_code"),true);
                    return ;
                }
                if (content.trim().length() != 6) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"),true);
                    return ;
                }
                // The progress dialog stays up until the presenter calls showError or showSuccess,
                // and both of them dismiss it.
                showProgressDialog();
                mIAccountMobileRegisterPresenter.mobileLogin(context, mobile, content);
            }
        });

        mSendMessageBtn = (TextView) getView("bjmgf_sdk_new_phone_register_send_msg_btn");
        mSendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come too fast are dropped, so a double tap sends only one code
                // request.
                if (!Utility.isFastDoubleClickShortTime()) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_register_send_msg_page",
                            "bjmgf_sdk_new_phone_register_resend_btn",
                            "");
                    if (StringUtility.checkPhoneNumberFormat(context, mobile)) {
                        showProgressDialog();
                        // The result arrives in MobileVerifyCodeSuccess or mobileVerifyCodeError,
                        // and both dismiss the progress dialog.
                        mIAccountMobileRegisterPresenter.getMobileLoginKey(context,mobile);
                    }
                }
            }
        });

        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView,context);

        // The countdown starts as soon as the page is set up, so resend is disabled for the first
        // 60 seconds.
        setPollingResetStart();
    }

    @Override
    public void MobileVerifyCodeSuccess(String msg) {
        dismissProgressDialog();
        // A successful resend restarts the 60-second countdown, so the button is disabled again.
        setPollingResetStart();
        ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);
        Log.d(TAG, "MobileVerifyCodeSuccess :" + msg);
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_register_send_msg_page",
                "code_receiver_success",
                msg);
    }

    @Override
    public void mobileVerifyCodeError(String errMsg, int errCode) {
        dismissProgressDialog();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_register_send_msg_page",
                ViewConstants.sdk_event_failure,
                errMsg);
        // 14001 is handled by a VerifyCodeCheckDialog, created with the fixed value 63. On success
        // it calls MobileVerifyCodeSuccess with an empty message, which restarts the countdown and
        // shows the sent toast, and the loginKey is not used. On error it goes through showError.
        if (errCode == 14001) {
            new VerifyCodeCheckDialog(context, 63, errMsg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String loginKey) {
                    //重新设置 验证码的重新获取倒计时
                    MobileVerifyCodeSuccess("");
                }

                @Override
                public void onError(String errMsg, int errCode, String extra) {
                    showError(errMsg,errCode,extra);
                }
            }).show();
        } else {
            // Every other code goes to BaseSdkTools; showError instead uses BJMGFSDKTools and
            // passes extra.
            BaseSdkTools.getInstance().dealErrorCode(context, errMsg, errCode);
        }

        LogProxy.d(TAG, "show error:" + errMsg);
    }

    /**
     * 重新设置验证码获取的timeout倒计时
     */
    public void setPollingResetStart() {
        // Resets the counter before the new task is built so the first label shows 60. The button
        // is disabled and styled with the small-button colour and white text.
        mResetTime = 60;
        mSendMessageBtn.setEnabled(false);
        mSendMessageBtn.setBackgroundColor(ContextCompat.getColor(context,ReflectResourcer.getColorId(context,"bjmgf_sdk_small_button_color")));
        mSendMessageBtn.setText(resetTimeText());
        mSendMessageBtn.setTextColor(Color.WHITE);
        // Ticks every 1000 ms with no initial delay and times out after 60000 ms. onExecute shows
        // the current value and then decrements it, so after n ticks mResetTime is 60 - n.
        // onTimeout restores the resend text, purple colour and enabled state, and clears the
        // background. A countdown still running is stopped first.
        suspendPolling();
        pollingTask = new PollingTimeoutTask(Reset_Period, 0, Reset_Max_Timeout, new PollingTimeoutTask.PollingListener() {

            @Override
            public void onExecute() {
                mSendMessageBtn.setText(resetTimeText());
                mResetTime--;
            }
            @Override
            public void onTimeout() {
                mSendMessageBtn.setText(GetPhoneVerifyCodeView.this.getString("bjmgf_sdk_acc_phone_login_resend"));
                mSendMessageBtn.setTextColor(ContextCompat.getColor(context,ReflectResourcer.getColorId(context,"bjmgf_sdk_purple_login")));
                mSendMessageBtn.setEnabled(true);
                mSendMessageBtn.setBackground(null);
            }
        });
        pollingTask.startPolling();
    }

    /**
     * Fills the current count into the string resource through getString's format argument. Below
     * 10, a "0" is put in front of the whole formatted string, so a count of 9 gets a leading
     * zero.
     */
    protected String resetTimeText(){
        if(mResetTime >= 10){
            return String.format(context.getResources().getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"),mResetTime));
        }else{
            return "0"+String.format(context.getResources().getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"),mResetTime));
        }
    }

    //暂停轮询
    private  void suspendPolling() {
        if(pollingTask != null)
            pollingTask.suspendPolling();
    }

    @Override
    public void goBack() {
        // Does the same as the back view's click: it suspends the countdown first and then returns
        // to the previous page.
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        manager.previousPage();
    }

    @Override
    public void showError(String error, int code, String extra) {
        dismissProgressDialog();
        // Clears the entered digits so the user can type a new code, which fires onComplete again.
        verifyCodeView.clearCode();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_register_send_msg_page",
                ViewConstants.sdk_event_failure,
                error);

        // Handled the same way as in mobileVerifyCodeError, but the dialog's errors loop back into
        // this method.
        if (code == 14001) {
            new VerifyCodeCheckDialog(context, 63, error, new IDealVerifyCode() {
                @Override
                public void onSuccess(String loginKey) {
                    MobileVerifyCodeSuccess("");
                }

                @Override
                public void onError(String errMsg, int errCode, String extra) {
                    showError(errMsg,errCode,extra);
                }
            }).show();
        } else {
            // Unlike mobileVerifyCodeError, the extra string is passed along here to
            // BJMGFSDKTools.
            BJMGFSDKTools.dealErrorCode(context, error, code, extra);
        }
        LogProxy.d(TAG, "show error:" + error);
    }

    @Override
    public void showSuccess() {
        Log.d(TAG, "login success");
        // Sets the shared isFirstIn flag before the welcome page opens.
        InfoUtil.getInstance().isFirstIn = true;
        dismissProgressDialog();
        // Stops the countdown so it no longer updates the button after this page is left.
        suspendPolling();
        openWelcomePage();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_register_send_msg_page",
                ViewConstants.sdk_event_success,
                "");
    }
}
