/*
 * Shows a page that collects a real name and an ID number and passes them to the account center
 * presenter, which reports back through showSuccess or showError. The isForceAuth flag on
 * BJMGFSDKTools decides whether the user may leave. When it is set and no earlier page exists,
 * back is hidden and a switch-account link is shown. Otherwise the flag is cleared and back
 * navigation is wired. Error code 14001 opens a verify-code check dialog, and its success path
 * reuses showSuccess. On success, the current passport's auth type is posted as an event and the
 * page quits.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindidcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import de.greenrobot.event.EventBus;
import com.obbedex.ft_logger.LogProxy;

public class BindIDCardDialog extends BaseDialogPage implements IBaseView {


    private final String TAG = "BindIDCardDialog";
    private IAccountCenterPresenter iAccountCenterPresenter;
    private RelativeLayout mBackLayout = null;
    private ImageView mBack;
    private TextView mDesc;
    private Button mNextStep;
    private TextView mSwitchAcc;

    private ClearEditTextFullScreen mBindIDCardName = null;

    private ClearEditTextFullScreen mBindIDCardNumber = null;

    public BindIDCardDialog(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_account_bindidcard_dialog"),
                context, manager, dialog);
    }

    @Override
    public void setView() {
        // The presenter receives this page as its view, so bindIDCard results come back to
        // showSuccess and showError below. It is created here so that it exists before the
        // next-step button can be clicked.
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    }

    @Override
    public void onCreateView(View view) {
        mBackLayout = (RelativeLayout) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_navigationLlId"));
        mBindIDCardName = (ClearEditTextFullScreen) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindidcard_name"));
        mBindIDCardNumber = (ClearEditTextFullScreen) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindidcard_number"));
        mNextStep = (Button) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_bindidcard_completeId"));
        mBack = (ImageView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_checkphone_backImageViewId"));
        mSwitchAcc = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_switchacc_for_force_bind"));
        mDesc = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_modify_code_not_receiver_tv"));

        // isShowBack reads mBackLayout and mSwitchAcc, so it must run after every findViewById
        // above; moving it earlier would touch null views.
        isShowBack();
        hideBack();

        // The hint resource is a format template whose placeholder is filled with the current
        // public number.
        mDesc.setText(String.format(Utility.getString("bjmgf_sdk_dock_bind_idcard_hint", context), BJMGFSDKTools.getInstance().getCurrentPublicNumber(context)));

        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mBindIDCardName.getEditText();
                String number = mBindIDCardNumber.getEditText();
                // Nothing is sent unless checkIDInfoOld accepts the name and number pair.
                if (!StringUtility.checkIDInfoOld(context, name, number)) {
                    return;
                }
                iAccountCenterPresenter.bindIDCard(name, number);
            }
        });
        mSwitchAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page closes before the toast and the account switch, so it does not stay on
                // screen over the new session.
                quit();
                ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_switch_account_success")), true);
                BJMGFSdk.getDefault().switchAccount(context);
            }
        });
        // The base class's onCreateView runs last, after every view is found and every listener is
        // attached.
        super.onCreateView(view);
    }

    @Override
    public void goBack() {
        // While isForceAuth is set, back is ignored and the page cannot be dismissed. After
        // isShowBack, the flag stays true only when this page has no previous page.
        if (!BJMGFSDKTools.getInstance().isForceAuth) {
            quit();
        }
    }

    private void isShowBack() {
        // Example: forced auth with no previous page hides the back bar and shows the switch link.
        // Forced auth with a previous page falls to else, clears the flag, and so turns forced
        // mode off for goBack as well.
        if (BJMGFSDKTools.getInstance().isForceAuth && manager.getPreviousPage() == null) {
            mBackLayout.setVisibility(View.GONE);
            mSwitchAcc.setVisibility(View.VISIBLE);
        } else {
            BJMGFSDKTools.getInstance().isForceAuth = false;
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back returns to the previous page if there is one, and otherwise closes the
                    // dialog.
                    if (manager.getPreviousPage() != null) {
                        manager.previousPage();
                    } else {
                        quit();
                    }
                }
            });
        }
    }


    @Override
    public void showError(String errorMsg, int errorCode, String otherInfo) {
        LogProxy.i(TAG, "BIND ID CARD ERROR");
        dismissProgressDialog();
        // 14001 opens the check dialog. Its success counts as a completed bind, and its error
        // re-enters showError, so another 14001 opens the dialog again.
        if (errorCode == 14001) {
            new VerifyCodeCheckDialog(context, 67, errorMsg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String result) {
                    showSuccess();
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
    }

    @Override
    public void showSuccess() {
        LogProxy.i(TAG, "BIND ID CARD SUC");
        PassPort pass = BaseSdkTools.getInstance().getCurrentPassPort();
        // The finally block makes quit run whether or not posting the event throws.
        try {
            if (pass != null && !TextUtils.isEmpty(pass.getAuthType())) {
                EventBus.getDefault().post(new BJMGFSdkEvent(28, pass.getAuthType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            quit();
        }

    }
}
