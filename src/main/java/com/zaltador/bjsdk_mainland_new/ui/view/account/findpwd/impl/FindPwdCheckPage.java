/*
 * setView reads the mobileKey param, fills the hint with that key masked, sends a completed code
 * to the presenter's check, sends the resend button to a fresh code request and starts a 60 s
 * countdown. The presenter answers through ICheckVerifyCodeView and IPswFindView. A passed check
 * hands the key and the typed code to the reset page. A new key replaces the stored one and
 * restarts the countdown, and any error clears the input. The countdown and the resend path share
 * mResetTime, pollingTask and the button.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.ICheckVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.widget.VerifyCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone branch of password recovery in the dialog (twin of FindPwdEmailCheckPage): the 6-digit
 * SMS code for the "mobileKey" param, a new code for "account" after 60 s, then FindPwdResetPage
 * with the key and the code.
 */
public class FindPwdCheckPage extends BaseDialogPage implements ICheckVerifyCodeView, IPswFindView {

    private IPswFindNewPresenter mIPswFindNewPresenter;
    private VerifyCodeView mCheckCodeEditText;
    private TextView mResetButton;
    private PollingTimeoutTask pollingTask;
    /**
     * Seconds shown on the resend button; reset to 60 each time a countdown starts.
     */
    private int mResetTime;
    /**
     * Starts as the key from params and is overwritten by getVerifyMobileKey, so the check and the
     * reset page always use the key of the latest code sent.
     */
    private String mobileKey;

    public FindPwdCheckPage(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_find_password_email_check_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
        mobileKey = (String) getParams().get("mobileKey");
        getView("bjmgf_sdk_logoId").setVisibility(View.GONE);
        TextView hint = (TextView) getView("bjmgf_sdk_get_verify_code_warn_with_phone");
        // The layout text holds a format placeholder; it receives the key as masked by
        // StringUtility.getMobileKey with mode 1.
        hint.setText(String.format(hint.getText().toString(), StringUtility.getMobileKey(mobileKey, 1)));
        mCheckCodeEditText = (VerifyCodeView) getView("bjmgf_sdk_email_check_verifyCode_contentEditTextId");
        mCheckCodeEditText.setOnCompleteListener(new VerifyCodeView.OnCompleteListener() {
            @Override
            public void onComplete(String inputCode) {
                // A completed entry shorter or longer than 6 characters only shows a toast and
                // sends nothing.
                if (inputCode.length() == 6) {
                    showProgressDialog();
                    // The progress dialog opened here is closed by checkVerifyCodeSuccess on a
                    // pass or by showError on a failure.
                    mIPswFindNewPresenter.checkVerifyCode(context, mobileKey, inputCode);
                } else {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_please_input_modify_code"), true);
                }
            }
        });
        mResetButton = (TextView) getView("bjmgf_sdk_checkCode_getBtnId");
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // A resend asks by the account param, not by the key; the new key comes back
                // through getVerifyMobileKey.
                mIPswFindNewPresenter.getVerifyCode(context, (String) getParams().get("account"));
            }
        });
        // The button starts disabled, so the first resend is possible only after the countdown
        // ends.
        setPollingResetStart();
    }

    private void setPollingResetStart() {
        // Stops any earlier task before the field is replaced, so an old countdown cannot keep
        // writing to the button after a resend.
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        mResetTime = 60;
        mResetButton.setEnabled(false);
        // onExecute labels the button with mResetTime and then lowers it by one, so successive
        // labels read 60, 59, 58 and so on. onTimeout restores the resend label and enables the
        // button again.
        pollingTask = new PollingTimeoutTask(1000, 0, 60 * 1000, new PollingTimeoutTask.PollingListener() {
            @Override
            public void onTimeout() {
                mResetButton.setText(getString("bjmgf_sdk_acc_phone_login_resend"));
                mResetButton.setEnabled(true);
            }

            @Override
            public void onExecute() {
                mResetButton.setText(String.format(getString("bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"), mResetTime--));
            }
        });
        pollingTask.startPolling();
    }

    @Override
    public void onDetach() {
        // Stops the countdown so its callbacks stop writing to the button once the page is gone;
        // pollingTask is assigned in setView through setPollingResetStart.
        pollingTask.suspendPolling();
        super.onDetach();
    }

    @Override
    public void checkVerifyCodeSuccess() {
        dismissProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("mobileKey", mobileKey);
        // The code still in the input is the one the server just accepted, and the reset sends it
        // again with the key.
        map.put("checkCode", mCheckCodeEditText.getCode());
        FindPwdResetPage findPwdResetPage = new FindPwdResetPage(context, manager, dialog);
        findPwdResetPage.putParams(map);
        // Only the key and the code are passed on; the reset page reads the account name from
        // BJMGFSDKTools itself.
        manager.replacePage(findPwdResetPage);
    }

    @Override
    public void getVerifyMobileKey(String mobileKey) {
        dismissProgressDialog();
        this.mobileKey = mobileKey;
        // Restarts the 60 s wait for the code just sent, with the button disabled again.
        setPollingResetStart();
        ToastUtil.showMessage(context, getString("bjmgf_sdk_get_verifycode"), true);
    }

    @Override
    public void showError(String msg, int code, String detail) {
        dismissProgressDialog();
        // Clears the typed code after a failed check and after a failed resend alike, so the next
        // entry starts empty.
        mCheckCodeEditText.clearCode();
        BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }
}
