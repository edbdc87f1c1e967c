/*
 * Shows the bind-phone page inside an SDK dialog: the user types a mobile number, the page checks
 * its format and asks AccountCenterPresenterImpl to send a bind SMS code. The presenter answers
 * through the IAskMobileVerifyCodeView callbacks below. MobileVerifyCodeSuccess pushes
 * BindGetPhoneVerifyCodeView with the number, while the error callbacks close the progress dialog
 * and showError also reports the failure. isForceTry and type come from the constructor and are
 * handed on to TryChangePage. isForceTry also decides whether closing the dialog first shows a
 * warning that offers an account switch.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.TryChangePage;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class NormalBindPhoneView extends BaseDialogPage implements IAskMobileVerifyCodeView {

    private static final String TAG = "bjmgf_sdk_input_bind_phone_page";

    private boolean isForceTry = false;
    private int type;
    private View mBackView;
    private ClearEditText mPhoneNumberCet;
    private Button mNextButton;
    private IAccountCenterPresenter iAccountCenterPresenter = null;
    private TextView mTxtBindAccount;

    /**
     * Leaves isForceTry false and type at 0, so the close button dismisses the dialog directly.
     */
    public NormalBindPhoneView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(R.layout.bjmgf_sdk_normal_bind_phone_page, context, manager, dialog);
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    }

    public NormalBindPhoneView(Context context, PageManager manager, BJMGFDialog dialog, boolean isForceTry, int type) {
        super(R.layout.bjmgf_sdk_normal_bind_phone_page, context, manager, dialog);
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
        this.isForceTry = isForceTry;
        this.type = type;
    }


    /**
     * Each failure is logged as an analytics failure event with the message. Code 14001 opens
     * VerifyCodeCheckDialog instead of the generic error handling. A failure inside that dialog
     * re-enters showError, so a repeated 14001 opens the dialog again.
     */
    @Override
    public void showError(final String errorMessage, final int code, String data) {
        dismissProgressDialog();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_phone_page", ViewConstants.sdk_event_failure, errorMessage);
        if (code == 14001) {
            new VerifyCodeCheckDialog(context, 63, errorMessage, new IDealVerifyCode() {
                @Override
                public void onSuccess(String key) {
                    showSuccess();
                }

                @Override
                public void onError(String errorMessage, int code, String data) {
                    showError(errorMessage, code, data);
                }
            }).show();
        } else {
            // Every code other than 14001 goes to the shared SDK error handler.
            BaseSdkTools.getInstance().dealErrorCode(context, errorMessage, code);
        }
        LogProxy.i(TAG, "show error:" + errorMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog can be cancelled each time this page is shown again.
        dialog.setCancelable(true);
    }

    @Override
    public void onCreateView(View view) {
        // setView later attaches click listeners to both this view and closeDialogView, so both
        // must be looked up before that happens.
        mTxtBindAccount = (TextView) view.findViewById(R.id.bjmgf_sdk_account_mobile_page_bindaccount);
        // closeDialogView is a field inherited from the base page; it is assigned here before the
        // base onCreateView runs.
        closeDialogView = (LinearLayout) view.findViewById(R.id.bjmgf_sdk_close_button);
        super.onCreateView(view);
    }

    @Override
    public boolean canBack() {
        return super.canBack();
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_phone_page", "", "");
        mBackView = getView("bjmgf_sdk_back");


        // An empty page stack means this page was opened first, so there is nothing to go back to
        // and the back control is hidden.
        if(manager.getStack().size()==0){
            hideBack();
        }
        mTxtBindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_phone_page", "bjmgf_sdk_splash_haved_btn", "");
                // isForceTry and type are passed through unchanged, so TryChangePage keeps the
                // same forced mode.
                TryChangePage page = new TryChangePage(context, manager, dialog, isForceTry, type);
                manager.addPage(page);
            }
        });
        mPhoneNumberCet = (ClearEditText) getView("bjmgf_sdk_new_phone_register_phone_number");

        mNextButton = (Button) getView("bjmgf_sdk_new_phone_register_page_login_in_btn");
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap in quick succession is dropped, which prevents duplicate SMS
                // requests.
                if (Utility.isFastDoubleClickShortTime()) {
                    return;
                }
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_phone_page", "bjmgf_sdk_new_phone_register_nextStepBtnId", "");
                // The request is sent only when the format check passes. A progress dialog stays
                // up until one of the presenter callbacks dismisses it.
                if (StringUtility.checkPhoneNumberFormat(context, mPhoneNumberCet.getEditText())) {
                    showProgressDialog();
                    iAccountCenterPresenter.getSmsCodeByBindPhone(context, mPhoneNumberCet.getEditText());
                }
            }
        });

        closeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_phone_page", "bjmgf_sdk_closeId", "");
                // In forced mode, closing does not simply dismiss. A warning offers two choices:
                // negativeChoice switches the account through the SDK, and postiveChoice dismisses
                // the dialog.
                if (isForceTry) {
                    TipsDialogUtil.getInstance().showBaseDialog(context, Utility.getString("bjmgf_sdk_warn_title", context), context.getString(R.string.bjmgf_sdk_warn_content_try), context.getString(R.string.bjmgf_sdk_floatWindow_accountManager_changeAccountdStr), context.getString(R.string.bjmgf_sdk_warn_ok_bind_accoount_continue));
                    TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                        @Override
                        public void negativeChoice() {
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_force_dialog", "LEFT", "");
                            BJMGFSdk.getDefault().switchAccount(context);
                        }

                        @Override
                        public void postiveChoice() {
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_force_dialog", "RIGHT", "");
                            dialog.dismiss();
                        }
                    });
                } else {
                    dialog.dismiss();
                }
            }
        });
        BJMGFSDKTools.getInstance().setInputTextSize(mPhoneNumberCet.getEdit());
    }

    @Override
    public void goBack() {
        super.goBack();
        // After the base navigation, the stored value under this preference key is reset to an
        // empty string.
        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }

    /**
     * The number put under "mobile" is read from the input field when the callback arrives. The
     * next page reads it from the params map under that key.
     */
    @Override
    public void MobileVerifyCodeSuccess(String code) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_input_bind_phone_page", ViewConstants.sdk_event_success, code);
        BindGetPhoneVerifyCodeView view = new BindGetPhoneVerifyCodeView(context, manager, dialog);
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mPhoneNumberCet.getEditText());
        view.putParams(map);
        manager.addPage(view);
    }

    /**
     * Only stops the progress indicator; this callback shows no message and records no event.
     */
    @Override
    public void mobileVerifyCodeError(String errorMessage, int code) {
        dismissProgressDialog();
    }
}
