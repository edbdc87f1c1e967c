/*
 * Shows a page where the user enters a real name and ID card number and asks the account-center
 * presenter to bind them, with results handled in showError and showSuccess. A tap on the complete
 * button is debounced, validated by StringUtility.checkIDInfoOld and logged. ID numbers that
 * CertificationUtil flags as youth are held behind a confirmation dialog before binding starts. On
 * success the page may show the stored authMessage, then posts the passport's auth type as an
 * event and quits. Errors either open a verify-code dialog or go to the shared error-code handler.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindidcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.DialogWithClose;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.listener.ErrorCodeAction;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import de.greenrobot.event.EventBus;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.sdk.ft_auth.util.CertificationUtil;

public class BindIDCard extends BaseActivityPage implements IBaseView {
    private final String TAG = BindIDCard.class.getSimpleName();
    private RelativeLayout mBackLayout = null;
    private ClearEditTextFullScreen mBindIDCardName = null;
    private ClearEditTextFullScreen mBindIDCardNumber = null;
    private Button mNextStep;
    private ImageView mBack;
    private TextView mDesc;
    private IAccountCenterPresenter iAccountCenterPresenter;

    public BindIDCard(Context context, PageManager manager, BJMGFActivity activity) {
        // The layout id is looked up by name at runtime through ReflectResourceId, as are all the
        // view ids in onCreateView.
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_account_bindidcard"), context, manager, activity);
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_account_bindidcard", "", "");
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    }

    @Override
    public void onCreateView(View thizView) {
        mBackLayout = (RelativeLayout) thizView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_navigationLlId"));
        mBindIDCardName = (ClearEditTextFullScreen) thizView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindidcard_name"));
        mBindIDCardNumber = (ClearEditTextFullScreen) thizView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindidcard_number"));
        mNextStep = (Button) thizView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_bindidcard_completeId"));
        mBack = (ImageView) thizView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_checkphone_backImageViewId"));
        mDesc = (TextView) thizView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_modify_code_not_receiver_tv"));
        isShowBack();
        // String.format inserts the current public number from BJMGFSDKTools into the placeholder
        // of the hint resource.
        mDesc.setText(String.format(Utility.getString("bjmgf_sdk_dock_bind_idcard_hint", context), BJMGFSDKTools.getInstance().getCurrentPublicNumber(context)));
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastDoubleClickShortTime()) {
                    return;
                }
                // Declared final so the dialog callback below can still read them when the user
                // confirms later.
                final String name = mBindIDCardName.getEditText();
                final String idcard = mBindIDCardNumber.getEditText();
                if (StringUtility.checkIDInfoOld(context, name, idcard)) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_account_bindidcard", "bjmgf_sdk_account_manager_bindidcard_completeId", "");
                    // When isYouth returns true, binding waits for the positive button of a
                    // warning dialog. Otherwise it starts right away.
                    if (CertificationUtil.getInstance().isYouth(idcard)) {
                        // Shows the warning with cancel and OK labels; the listener registered
                        // next on the same TipsDialogUtil singleton decides what each button does.
                        TipsDialogUtil.getInstance().showBaseDialog(context, Utility.getString("bjmgf_sdk_warn_title", context), context.getString(R.string.bjmgf_sdk_auth_input_info_young_content),
                                context.getString(R.string.bjmgf_sdk_dock_dialog_btn_cancel_str),
                                context.getString(R.string.bjmgf_sdk_dock_dialog_btn_ok_str));
                        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                            @Override
                            public void postiveChoice() {
                                // Same steps as the direct path: the progress dialog opens first,
                                // and showError or showSuccess dismisses it.
                                showProgressDialog();
                                iAccountCenterPresenter.bindIDCard(name, idcard);
                            }

                            // Cancelling starts no binding and leaves the page open with its
                            // input.
                            @Override
                            public void negativeChoice() {

                            }
                        });
                    } else {
                        showProgressDialog();
                        iAccountCenterPresenter.bindIDCard(name, idcard);
                    }
                }
            }
        });
        super.onCreateView(thizView);
    }

    /**
     * 判断是否展示返回
     */
    private void isShowBack() {
        // Hides the back control only under a flagged forced authentication with no earlier page;
        // otherwise it clears the shared flag and wires a back action that returns one page or
        // quits.
        if (BJMGFSDKTools.getInstance().isForceAuth && manager.getPreviousPage() == null) {
            mBackLayout.setVisibility(View.GONE);
        } else {
            BJMGFSDKTools.getInstance().isForceAuth = false;
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_account_bindidcard", "bjmgf_sdk_back", "");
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
    public void goBack() {
        super.goBack();
    }

    @Override
    public void showError(String msg, final int errorCode, String desc) {
        dismissProgressDialog();
        // Code 14001 is handled by a verification-code dialog instead of the shared handler. The
        // dialog's result is fed back into showSuccess or showError, so a fresh 14001 opens
        // another dialog. The return keeps dealErrorCode from also running for this code.
        if (errorCode == 14001) {
            new VerifyCodeCheckDialog(context, 67, msg, new IDealVerifyCode() {
                @Override
                public void onSuccess(String msg) {
                    showSuccess();
                }

                @Override
                public void onError(String msg, int errorCode, String desc) {
                    showError(msg, errorCode, desc);
                }
            }).show();
            return;
        }
        // Every other code goes to the shared handler. Its action quits the page only for 500023
        // or 500024; any other code leaves the user on the page to try again.
        BJMGFSDKTools.dealErrorCode(context, msg, errorCode, desc, new ErrorCodeAction() {
            @Override
            public void doAction() {
                if (errorCode == 500023 ||
                        errorCode == 500024) {
                    quit();
                }
            }
        });
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        LogProxy.i(TAG, "BIND ID CARD SUC");
        try {
            // There are three outcomes. With no authMessage, the page goes straight to
            // dealAuthSuccess. With a message, a closable dialog appears when the anti-alert
            // setting is "1" and the current passport's auth type is "2"; otherwise a toast
            // appears. Both dialog buttons call dealAuthSuccess, so the page closes either way.
            if (!TextUtils.isEmpty(BJMGFSDKTools.getInstance().authMessage)) {
                if (BaseDomainUtility.getInstance().getShowAntiAlert(context).equals("1")
                        && BaseSdkTools.getInstance().getCurrentPassPort() != null && "2".equals(BaseSdkTools.getInstance().getCurrentPassPort().getAuthType())) {
                    new DialogWithClose(context, new DialogWithClose.DialogAction() {
                        @Override
                        public void doClose() {
                            dealAuthSuccess();
                        }

                        @Override
                        public void doSure() {
                            dealAuthSuccess();
                        }
                    }, BJMGFSDKTools.getInstance().authMessage).show();
                } else {
                    ToastUtil.showMessage(context, BJMGFSDKTools.getInstance().authMessage, true);
                    dealAuthSuccess();
                }
            } else {
                dealAuthSuccess();
            }
        } catch (Exception e) {
            // An exception thrown before dealAuthSuccess is reached is only printed, and the page
            // then stays open.
            e.printStackTrace();
        }
    }

    /**
     * Announces the finished authentication over EventBus, then always quits.
     */
    private void dealAuthSuccess() {
        PassPort passPort = null;
        try {
            passPort = BaseSdkTools.getInstance().getCurrentPassPort();
            // The event is posted only when a passport exists and has a non-empty auth type, which
            // is sent as the event's payload.
            if (passPort != null && !TextUtils.isEmpty(passPort.getAuthType())) {
                EventBus.getDefault().post(new BJMGFSdkEvent(28, passPort.getAuthType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the page closes even when reading the passport or posting the
            // event throws.
            quit();
        }
    }
}
