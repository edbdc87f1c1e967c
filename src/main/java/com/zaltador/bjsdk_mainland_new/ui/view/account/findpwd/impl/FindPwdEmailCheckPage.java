/*
 * Second step of email password recovery: the page shows the email hint, takes a six-digit code
 * and sends it for checking, and runs a 60-second countdown before a new code may be requested.
 * setView reads the "account" and "emailKey" params, wires the back, code-complete and resend
 * handlers, then starts the countdown. The presenter answers through checkVerifyCodeSuccess,
 * getVerifyEmailKey and showError. emailKey is the shared state: it is replaced on each successful
 * resend and forwarded with the entered code to FindPwdResetPage.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.ICheckVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.widget.VerifyCodeView;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ReflectResourcer;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import java.util.HashMap;
import java.util.Map;

public class FindPwdEmailCheckPage extends BaseDialogPage implements ICheckVerifyCodeView, IPswFindByEmailView{

    private final String TAG="FindPwdEmailCheckPage";

    private ImageView logoId;

    private TextView mEmailHintTextView;

    private IPswFindNewPresenter mIPswFindNewPresenter;

    private VerifyCodeView mCheckCodeEditText;

    /**
     * Set only while a code check is in flight, so showError clears the entered digits after a
     * failed check but leaves them after a failed resend.
     */
    private boolean isChecking = false;

    /**
     * Account passed in the page params; reused for every resend request.
     */
    private String currentAccount;

    private PollingTimeoutTask pollingTask;
    private TextView mResetButton;
    /**
     * Seconds shown on the resend button; set back to 60 by setPollingResetStart and decremented
     * once per tick.
     */
    private int mResetTime = 60;
    private final  int Reset_Max_Timeout=60*1000;//millisecond
    private final  int Reset_Period=1*1000;//millisecond

    /**
     * Key identifying the current email code request; sent along with the typed code for checking
     * and replaced whenever a resend succeeds.
     */
    private String emailKey ="";

    public FindPwdEmailCheckPage(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_find_password_email_check_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_find_password_email_check_page", "","");
        logoId = (ImageView) getView("bjmgf_sdk_logoId");
        logoId.setVisibility(View.GONE);
        mEmailHintTextView = (TextView) getView("bjmgf_sdk_get_verify_code_warn_with_phone");
        mResetButton = (TextView) pageView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_checkCode_getBtnId"));
        mCheckCodeEditText = (VerifyCodeView) pageView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_email_check_verifyCode_contentEditTextId"));
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context,this);
        currentAccount = (String) getParams().get("account");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown so its callbacks no longer update this page's views after it
                // is left.
                if(pollingTask!=null){
                    pollingTask.suspendPolling();
                }
                manager.previousPage();
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_find_password_email_check_page", "bjmgf_sdk_back","");
            }
        });

        mCheckCodeEditText.setOnCompleteListener(new VerifyCodeView.OnCompleteListener() {
            @Override
            public void onComplete(String inputCode) {
                // Only a full six-character entry is sent for checking; shorter input gets an
                // empty-input toast or a wrong-code toast instead.
                if(inputCode.length()==6){
                    showProgressDialog();
                    isChecking = true;
                    mIPswFindNewPresenter.checkVerifyCodeEmail(context,emailKey,inputCode);//input is verify code
                } else {
                    if(StringUtility.isEmpty(inputCode.trim())){
                        ToastUtil.showMessage(context,getString("bjmgf_sdk_please_input_modify_code"),true);
                    }else
                        ToastUtil.showMessage(context,getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"),true);
                }
            }
        });
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // On success the presenter calls getVerifyEmailKey, which stores the new key and
                // restarts the countdown.
                mIPswFindNewPresenter.getEmailVerifyCode(context,currentAccount);
            }
        });

        // get the emailKey
        emailKey = (String) getParams().get("emailKey");
        // Fills the layout's hint text with the key passed through StringUtility.getMobileKey, so
        // emailKey must be read from the params before this line.
        mEmailHintTextView.setText(String.format(mEmailHintTextView.getText().toString(), StringUtility.getMobileKey(emailKey,1)));

        setPollingResetStart();
    }

    public void setPollingResetStart(){// disables the resend button and starts the countdown
        mResetTime = 60;
        mResetButton.setEnabled(false);
        mResetButton.setBackgroundColor(ContextCompat.getColor(context,ReflectResourcer.getColorId(context,"bjmgf_sdk_small_button_color")));
        mResetButton.setText(resetTimeText());
        mResetButton.setTextColor(Color.WHITE);

        // Each call builds and starts a new task that ticks every Reset_Period (1 s) until
        // Reset_Max_Timeout (60 s); onTimeout then turns the button back into an enabled resend
        // link.
        pollingTask = new PollingTimeoutTask(Reset_Period,0,Reset_Max_Timeout,new PollingTimeoutTask.PollingListener() {
            @Override
            public void onTimeout() {
                mResetButton.setText(getString("bjmgf_sdk_acc_phone_login_resend"));
                mResetButton.setTextColor(ContextCompat.getColor(context,ReflectResourcer.getColorId(context,"bjmgf_sdk_purple_login")));
                mResetButton.setEnabled(true);
                mResetButton.setBackground(null);
            }

            @Override
            public void onExecute() {
                // Shows the current value before decrementing, so the first tick displays 60 and
                // leaves the counter at 59.
                mResetButton.setText(resetTimeText());
                mResetTime--;
            }
        });
        pollingTask.startPolling();
    }
    protected String resetTimeText(){
        // Values below 10 get a "0" placed before the whole formatted text, e.g. 9 yields "0"
        // followed by the resource string formatted with 9.
        if(mResetTime>=10) {
            return String.format(context.getResources().getString(ReflectResourceId.getStringId(context,"bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"),mResetTime));
        }else{
            return "0"+String.format(context.getResources().getString(ReflectResourceId.getStringId(context,"bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"),mResetTime));
        }
    }

    @Override
    public void checkVerifyCodeSuccess() {
        dismissProgressDialog();
        if(pollingTask!=null){
            pollingTask.suspendPolling();
        }

        // The reset page needs both the email key and the code that just passed the check.
        Map<String,Object> map = new HashMap<>();
        map.put("emailKey", emailKey);
        map.put("checkCode",mCheckCodeEditText.getCode());

        FindPwdResetPage findPwdResetPage = new FindPwdResetPage(context, manager, dialog);
        findPwdResetPage.putParams(map);
        manager.replacePage(findPwdResetPage);
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        // Only a failed check clears the input, so the user can type a fresh code.
        if(isChecking){
            mCheckCodeEditText.clearCode();
            isChecking = false;
        }
        BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }

    @Override
    public void getVerifyEmailKey(String emailKey) {
        dismissProgressDialog();
        // The new key replaces the old one, so later checks refer to the latest email code
        // request.
        this.emailKey = emailKey;
        setPollingResetStart();
        ToastUtil.showMessage(context,  getString("bjmgf_sdk_getemail_verifycode_success"),true);
    }
}
