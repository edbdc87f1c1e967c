/*
 * Shows a full-screen page where the user enters a six-character code sent by email during account
 * recovery, and moves on to the password reset page once the code is accepted. setView wires the
 * views and starts a resend countdown at once. The presenter created there calls back into this
 * page through showError, showSuccess, getVerifyEmailKey and checkVerifyCodeSuccess. The emailKey
 * read from the page params is what the code check sends, and a new code request replaces it. The
 * countdown state in mResetTime and pollingTask is shared by the send button, the timer listener
 * and goBack.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.ICheckVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTaskUtil;
import com.zaltador.bjsdk_mainland_new.utils.PollingTimeoutTask;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;

import java.util.HashMap;
import java.util.Map;

public class ForgotAccCheckEmailCode extends BaseActivityPage implements ICheckVerifyCodeView, IPswFindByEmailView {

    private static final String TAG = "ForgotAccCheckEmailCode";

    private PageManager mPageManager;

    private BJMGFActivity mActivity;

    private Context mContext;

    private View mBackView;

    private Button mSendMessageBtn, mNextBtn;
    private TextView mSetEmailWarn;
    private ClearEditTextFullScreen mModifyCodeCet;

    /**
     * Seconds shown on the resend button; reset to 60 at each countdown start and lowered by one
     * on each timer tick.
     */
    private int mResetTime = 60;
    private PollingTimeoutTask pollingTask;

    private final int Reset_Max_Timeout = 60 * 1000;
    private final int Reset_Period = 1000;

    private IPswFindNewPresenter mIPswFindNewPresenter;

    private String emailKey;

    public ForgotAccCheckEmailCode(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_forgotacc_by_email_checkcode"), context, manager,
                        activity);

        this.mContext = context;
        this.mPageManager = manager;
        this.mActivity = activity;


    }

    @Override
    public void showError(String error, int code, String url) {
        // Hides the progress dialog shown by the next button, then hands the message and code to
        // the shared error handler; url is not used.
        dismissProgressDialog();
        BaseSdkTools.getInstance().dealErrorCode(context, error, code);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();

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
        mBackView = getView("bjmgf_sdk_account_manager_bindemail_backLlId");
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manager.previousPage();
            }
        });

        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);

        mSetEmailWarn = (TextView) getView("bjmgf_sdk_forgot_acc_getemailcode_warn");

        // emailKey must be among the params put on this page before it is shown; getVerifyEmailKey
        // replaces it later.
        emailKey = (String) getParams().get("emailKey");
        // Appends the form of emailKey returned by StringUtility.getMobileKey to the warning text
        // already in the layout.
        mSetEmailWarn.setText(mSetEmailWarn.getText() + StringUtility.getMobileKey(emailKey, 1));

        mSendMessageBtn = (Button) getView("bjmgf_sdk_check_bindemail_getVerifyCodeBtnId");
        mModifyCodeCet = (ClearEditTextFullScreen) getView("bjmgf_sdk_new_phone_register_modify_code");

        mSendMessageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code request sends the account param, not emailKey; the countdown restarts
                // right after, so the button stays disabled while the user waits.
                String account = (String) getParams().get("account");
                mIPswFindNewPresenter.getEmailVerifyCode(context, account);
                setPollingResetStart();
            }
        });

        mNextBtn = (Button) getView("bjmgf_sdk_account_manager_bindemail_nextId");

        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a code of exactly six characters is sent for checking: "12345" gets the
                // wrong-code toast, and an empty or all-space entry gets the enter-code toast.
                if (mModifyCodeCet.getEditText().length() == 6) {
                    showProgressDialog();
                    mIPswFindNewPresenter.checkVerifyCodeEmail(context, emailKey, mModifyCodeCet.getEditText());
                } else {
                    if (StringUtility.isEmpty(mModifyCodeCet.getEditText().trim())) {
                        ToastUtil.showMessage(context, getString("bjmgf_sdk_please_input_modify_code"), true);
                    } else {
                        ToastUtil.showMessage(context, getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"),
                                        true);
                    }
                }
            }
        });
        // The countdown starts as soon as the page is set up, so the send button is disabled on
        // first display.
        setPollingResetStart();
    }


    /**
     * Disables the send button, shows the time left and starts a timer ticking every Reset_Period
     * ms up to Reset_Max_Timeout ms; on timeout the button is re-enabled with the resend text and
     * the enabled background.
     */
    public void setPollingResetStart() {
        mResetTime = 60;
        mSendMessageBtn.setEnabled(false);
        mSendMessageBtn.setBackgroundResource(
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_btn_gray_normal_big"));
        mSendMessageBtn.setText(resetTimeText());
        pollingTask = new PollingTimeoutTask(Reset_Period, 0, Reset_Max_Timeout, new PollingTimeoutTask.PollingListener() {

            @Override
            public void onTimeout() {
                mSendMessageBtn.setText(getString("bjmgf_sdk_new_phone_register_resend"));
                mSendMessageBtn.setEnabled(true);
                mSendMessageBtn.setBackgroundResource(
                                ReflectResourceId.getDrawableId(context, "bjmgf_sdk_blue_button_big_selector"));
            }

            @Override
            public void onExecute() {
                // Text is set before the decrement, so the first tick shows 60 again (already
                // shown at start), and only after that does the value drop to 59.
                mSendMessageBtn.setText(resetTimeText());
                mResetTime--;
            }
        });
        pollingTask.startPolling();
    }

    protected String resetTimeText() {
        return String.format(context.getResources().getString(ReflectResourceId.getStringId(context,
                        "bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"), mResetTime));
    }

    private void suspendPolling() {
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
    }

    @Override
    public void goBack() {
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        manager.previousPage();
    }


    @Override
    public void checkVerifyCodeSuccess() {
        dismissProgressDialog();
        PollingTaskUtil.getDefault().suspendGlobalPolling();
        // The reset page receives emailKey, the code just checked and isFindFromFull set to "1";
        // the code is read again from the field here, so it must not be cleared before this
        // callback.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("emailKey", emailKey);
        map.put("checkCode", mModifyCodeCet.getEditText());
        map.put("isFindFromFull", "1");
        FindResetPwdView findResetPwdView = new FindResetPwdView(context, manager, activity);
        findResetPwdView.putParams(map);
        manager.replacePage(findResetPwdView);
    }

    @Override
    public void getVerifyEmailKey(String key) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, getString("bjmgf_sdk_get_verifycode"), true);
        emailKey = key;
    }

}
