/*
 * Lets a user who forgot their account enter an email address and start recovery through it. A
 * click on the next button checks the input locally and asks the presenter which recovery options
 * the address has. The presenter answers through the IPsFindOptionView callbacks. Any found option
 * leads to a request for an email verification code. When the presenter returns an email key, the
 * page is replaced by ForgotAccCheckEmailCode, which carries that key and the typed address. The
 * presenter is created in setView, so the button handlers depend on setView having run first.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPsFindOptionView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import com.obbedex.ft_logger.LogProxy;

import java.util.HashMap;
import java.util.Map;

public class ForgotAccByEmail extends BaseActivityPage implements IPswFindByEmailView, IPsFindOptionView {
    private final String TAG = "ForgotAccByEmail";
    private RelativeLayout mBackLayout = null;
    private Button mNextButton = null;
    private ClearEditTextFullScreen inputEmailNumber = null;
    /**
     * Set on every next-button click. The recovery callbacks and getVerifyEmailKey read this
     * stored address rather than the values the presenter passes in.
     */
    private String inputEmailNumberStr = null;
    private View keyboardView;

    /**
     * Built in setView with this page as its view, so presenter results come back through the
     * callbacks below.
     */
    private IPswFindNewPresenter mIPswFindNewPresenter;

    public ForgotAccByEmail(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_forgotacc_by_email"), context, manager, activity);
    }

    public void onCreateView(final View view) {
        mBackLayout = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_backLlId"));
        mNextButton = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_bindphone_nextId"));
        inputEmailNumber = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_editTextId"));
        keyboardView = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_keyboard"));
        inputEmailNumber.setFocusable(true);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty page stack there is nothing to return to, so the whole page is
                // closed. Otherwise it steps back one page.
                if (manager.getStack().size() == 0) {
                    quit();
                } else {
                    manager.previousPage();
                }
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEmail();
            }
        });
        // The listeners are attached before the base class finishes its own view setup.
        super.onCreateView(view);
    }

    /**
     * Checks run in order: an empty input shows one toast, and a malformed address shows another.
     * Only an address that passes both is sent to the presenter, so the server never sees blank or
     * badly formed text.
     */
    private void checkEmail() {
        inputEmailNumberStr = inputEmailNumber.getEditText();
        if (StringUtility.isEmpty(inputEmailNumberStr)) {
            ToastUtil.showMessage(context,
                    getString("bjmgf_sdk_floatWindow_accountManager_inputEmail_is_null_Str"), true);
        } else if (!StringUtility.isEmail(inputEmailNumberStr)) {
            ToastUtil.showMessage(context,
                    getString("bjmgf_sdk_InputEmailErrorStr"), true);
        } else {
            mIPswFindNewPresenter.findPwdOption(context, inputEmailNumberStr);
        }
    }

    /**
     * Called from every "found" callback with the stored address. The presenter answers with
     * getVerifyEmailKey on success.
     */
    private void doFindPwdByEmail(String email) {

        mIPswFindNewPresenter.getEmailVerifyCode(context, email);

    }

    @Override
    public void showError(String msg, int code, String extra) {
        // Error codes are handed to the shared SDK handler. This page shows nothing of its own for
        // errors.
        BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void setView() {
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
    }

    @Override
    public void getVerifyEmailKey(String emailKey) {
        LogProxy.i(TAG, "getVerifyEmailKeySuccess");
        // These two keys are the hand-off to the code-check page: the server-issued emailKey and
        // the address the user typed.
        Map<String, Object> params = new HashMap<>();
        params.put("emailKey", emailKey);
        params.put("account", inputEmailNumberStr);
        ForgotAccCheckEmailCode forgotAccCheckEmailVerifyCode = new ForgotAccCheckEmailCode(context, manager, activity);
        forgotAccCheckEmailVerifyCode.putParams(params);
        // replacePage is used instead of stacking a new page, so going back from the code-check
        // page skips this input page.
        manager.replacePage(forgotAccCheckEmailVerifyCode);
    }

    /**
     * All three "found" callbacks ignore their arguments and continue the same way, by requesting
     * an email code for the stored address.
     */
    public void mobileFindSuccess(String mobile) {
        doFindPwdByEmail(inputEmailNumberStr);
    }

    public void emailFindSuccess(String email) {
        doFindPwdByEmail(inputEmailNumberStr);
    }

    public void mobileAndEmailFindSuccess(String mobile, String email) {
        doFindPwdByEmail(inputEmailNumberStr);
    }

    /**
     * 手机或者邮箱都未关联
     */
    public void findMobileAndEmailNull() {
        // The progress dialog is closed before the toast. The message string is formatted with the
        // current public number taken from BJMGFSDKTools.
        dismissProgressDialog();
        ToastUtil.showMessage(context,
                String.format(getString("bjmgf_sdk_no_bind_email_and_mobile"),
                        BJMGFSDKTools.getInstance().getCurrentPublicNumber(context)), true);
    }
}
