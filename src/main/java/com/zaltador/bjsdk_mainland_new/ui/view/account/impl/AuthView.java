/*
 * Shows a dialog page that collects a real name and an ID card number and submits them for
 * real-name verification. The constructor only stores its arguments. setView creates the
 * presenter, and onCreateView binds the views and attaches every listener. A remote setting,
 * RealShowGrid, chooses between an older single ID field and a grid-style ID input, and a second
 * setting adds local name checks. A valid submit shows a progress dialog and calls bindIDCard. The
 * outcome arrives through showSuccess or showError, which close the progress dialog and, on
 * success, the host dialog. isForce, dialogType and the small-account check together decide what
 * quitting and going back do.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.VerifyEditView;
import com.zaltador.bjsdk_mainland_new.widget.dialog.DialogWithClose;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.listener.ErrorCodeAction;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import de.greenrobot.event.EventBus;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.sdk.ft_auth.AuthApi;
import com.obbedex.sdk.ft_auth.util.CertificationUtil;

/**
 * Extends BaseDialogPage with a layout looked up by name, and implements IBaseView so that setView
 * can pass this page to AccountCenterPresenterImpl as its view.
 */
public class AuthView extends BaseDialogPage implements IBaseView{
    private View mView;
    /**
     * mIdCardEditText is the ID field of the old layout (RealShowGrid "0"). The grid layout
     * (RealShowGrid "1") uses mIdCardInput instead, and submit reads whichever one the current
     * mode shows.
     */
    private ClearEditTextAccHint mNameEditText,mIdCardEditText;
    private TextView changeAccountTextView,mContent, mIdCardDesWithPart, mIdNameWarn, mIdCardWarn;
    /**
     * The grid-style ID input. It is shown only when RealShowGrid is "1", read on submit in that
     * mode, and watched by the input listener that sets the live hints in mIdCardWarn.
     */
    private VerifyEditView mIdCardInput;
    private RelativeLayout newInputIdCardLayout;
    private Button mSubmitBtn;
    private Button mQuitButton;
    private RelativeLayout relativeLayoutCs;
    private LinearLayout oldInputIdCardLayout;
    private RelativeLayout rootLayout;
    private View divideview;
    /**
     * The host dialog. It is dismissed after success in dealAuthSuccess, from the quit button,
     * from canBack on pages that are not forced, and for two specific error codes in showError.
     */
    private BJMGFDialog dialog;
    private final Activity activity;
    private Drawable drawable;
    /**
     * An optional prompt for mContent, applied in onCreateView only when it is non-null and not
     * equal to "".
     */
    private final CharSequence content;
    //是否强制实名认证
    private boolean isForce;
    private IAccountCenterPresenter iAccountCenterPresenter;

    //无需在提交前校验,页面校验即可
    private String idcard;

    /**
     * Three values are handled specially. 1 lets isSmallAcc consult the small-account flag, 2 ties
     * the page to a pending BJMGFSdk chargeInfo, and 3 selects the game-triggered warning handling
     * when the user quits.
     */
    private final int dialogType;

    //姓名中"."所在位置
    private int index;

    /**
     * EventBus.getDefault returns a process-wide instance, so posts through this field and through
     * the direct getDefault calls below reach the same subscribers.
     */
    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Updated by the focus listener that is attached only in grid mode, so it stays false in the
     * old layout.
     */
    private boolean gridLayoutFocus = false;

    private final String TAG = "AuthView";


    /**
     * Stores the arguments only; every view lookup waits for onCreateView, because the layout is
     * inflated by the base class.
     */
    public AuthView(Context context, PageManager pageManager, BJMGFDialog dialog, Activity activity,
                    CharSequence content, int dialogType, boolean isForce) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_bindidcard_page"),
                context, pageManager, dialog);
        this.dialog = dialog;
        this.activity = activity;
        this.isForce = isForce;
        this.dialogType = dialogType;

        this.content = content;
    }

    /**
     * Binds each view by resource name, configures the ID input for the current mode and wires all
     * click, focus and text listeners. It calls super.onCreateView last, after the whole view is
     * set up.
     */
    @Override
    public void onCreateView(View processView) {
        mView = processView;
        mIdCardDesWithPart = (TextView) mView.findViewById(ReflectResourceId
                .getViewId(context, "bjmgf_sdk_idcard_des_with_part"));
        mIdNameWarn = (TextView) mView.findViewById(ReflectResourceId
                .getViewId(context, "bjmgf_sdk_auth_name_warn"));
        mIdCardWarn = (TextView) mView.findViewById(ReflectResourceId
                .getViewId(context, "tv_pwdhint"));
        mContent = (TextView)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_account_try_user_modifypp_promptId"));

        mIdCardInput = (VerifyEditView)
                mView.findViewById(ReflectResourceId.getViewId(context,
                        "bjmgf_sdk_auth_view_input_id_card"));

        mSubmitBtn = (Button)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_bindidcard_completeId"));
        mQuitButton = (Button)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_bindidcard_quit"));
        mNameEditText = (ClearEditTextAccHint)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_account_try_user_modifypp_nameEditTextId"));
        mIdCardEditText = (ClearEditTextAccHint)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_account_try_user_modifypp_passwordEditTextId"));
        changeAccountTextView = (TextView)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_bindidcard_changeAccontId"));
        relativeLayoutCs = (RelativeLayout)mView.findViewById(ReflectResourceId.getViewId(context,
                "bjmgf_sdk_bindidcard_closeld"));
        divideview = mView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_auth_view_divide"));
        newInputIdCardLayout = (RelativeLayout) mView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_try_change_input_pwd"));
        oldInputIdCardLayout = (LinearLayout) mView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_try_change_input_pwd_old"));
        rootLayout = (RelativeLayout) mView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_auth_view_root_layout"));

        // Records a page view; the page key depends on isForce, and the button and extra fields
        // are empty.
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, isForce ? "bjmgf_sdk_bindidcard_force_page" : "bjmgf_sdk_bindidcard_page", "", "");

        mNameEditText.requestFocus();
        // content is a CharSequence compared with a String, so a non-String CharSequence is only
        // skipped when it is null.
        if (content != null && !content.equals("")){
            mContent.setText(content);
        }
        // The label matches the branch taken on click. Forced pages and small accounts outside
        // dialogType 2 switch account.
        if ((isForce || isSmallAcc()) && dialogType != 2) {
            mQuitButton.setText(getString("bjmgf_sdk_floatWindow_accountManager_changeAccountdStr"));
        } else {
            mQuitButton.setText(getString("bjmgf_sdk_bindidcard_go_on"));
        }
        //退出页面
        mQuitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the quit click under the same page key as the page view, with the
                // register button id as the button field.
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(AuthView.this.context,
                        AuthView.this.isForce
                                ? "bjmgf_sdk_bindidcard_force_page" : "bjmgf_sdk_bindidcard_page",
                        "bjmgf_sdk_account_register_buttonId", "");
                // An offline user's dialog is closed before any branch runs; the branches below
                // dismiss it again as they need.
                if(!BaseSdkTools.getInstance().isCurrUserStatusOnLine) {
                    dialog.dismiss();
                }
                // Forced pages and small accounts either drop the pending charge (dialogType 2) or
                // switch account. For example, isForce true with dialogType 1 shows the
                // change-account label and calls authSwitchAccount after closing the dialog.
                if (isForce || isSmallAcc()) {
                    if(dialogType == 2){
                        BJMGFSdk.getDefault().chargeInfo = null;
                        AuthView.this.dialog.dismiss();
                    }else{
                        dialog.dismiss();
                        BJMGFSDKTools.getInstance().authSwitchAccount(AuthView.this.context);
                    }
                } else {
                    //先隐藏窗体，再做下面的事
                    dialog.dismiss();
                    // The non-forced charge path does nothing more unless a chargeInfo is pending;
                    // in that case it shows a warning that can still cancel the charge.
                    if(dialogType == 2){
                        if(BJMGFSdk.getDefault().chargeInfo!=null){
                            try {
                                // The amount passed is getMoney() times 10, truncated by the int
                                // cast: 6.0 gives 60 and 0.15 gives 1.
                                AuthApi.getInstance().showWarnTipsForCharge(context,
                                        BJMGFSdk.getDefault().chargeInfo.getProductName(),
                                        (int)(BJMGFSdk.getDefault().chargeInfo.getMoney()*10.0),
                                        new TipsDialogUtil.ChoiceButton() {

                                            @Override
                                            public void postiveChoice() {
                                                // Accepting the warning clears chargeInfo, and
                                                // declining posts event 41.
                                                BJMGFSdk.getDefault().chargeInfo = null;
                                            }

                                            @Override
                                            public void negativeChoice() {
                                                eventBus.post(new BJMGFSdkEvent(41));
                                            }
                                        });
                            } catch (Exception e) {
                                // If the warning cannot be shown, the code posts event 41 as if
                                // the user had declined.
                                e.printStackTrace();
                                eventBus.post(new BJMGFSdkEvent(41));
                            }

                        }
                    }else if(dialogType == 3){
                        //验证来自游戏调用的验证
                        int authWarnType = BJMGFSDKTools.getInstance().getGameAuthWarnType();
                        // Type 1 posts event 57 at once and shows a toast. Type 2 shows a modal
                        // and posts 57 only from its negative choice. Any other value posts 57
                        // with no message.
                        switch (authWarnType){
                            case 1:
                                //额外提示
                                EventBus.getDefault().post(new BJMGFSdkEvent(57));
                                ToastUtil.showMessage(context, StringUtility.getString(context,"bjmgf_sdk_not_auth_from_game_warn" ),true);
                                break;
                            case 2:
                                //模态提示
                                TipsDialogUtil.getInstance().showBaseDialog(context,
                                        getString("bjmgf_sdk_warn_title"),
                                        StringUtility.getString(context, "bjmgf_sdk_not_auth_from_game_warn"),
                                        getString("bjmgf_sdk_dock_dialog_btn_ok_str"), "");
                                // The choice callback is registered right after showBaseDialog on
                                // the same TipsDialogUtil instance. postiveChoice is empty, so
                                // event 57 comes only from negativeChoice.
                                TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                                    @Override
                                    public void postiveChoice() {
                                    }
                                    @Override
                                    public void negativeChoice() {
                                        EventBus.getDefault().post(new BJMGFSdkEvent(57));
                                    }
                                });
                                break;
                            default:
                                EventBus.getDefault().post(new BJMGFSdkEvent(57));
                                break;
                        }

                    }
                }

            }
        });
        /**
         * 选择实名认证输入界面
         */

        if (BaseDomainUtility.getInstance().getRealShowGrid(context).equals("0")) {
            //老的界面
            oldInputIdCardLayout.setVisibility(View.VISIBLE);
            // The old mode hides the grid input, its divider, its live hint and its description,
            // leaving only mIdCardEditText for the ID.
            mIdCardInput.setVisibility(View.GONE);
            divideview.setVisibility(View.GONE);
            mIdCardWarn.setVisibility(View.GONE);
            mIdCardDesWithPart.setVisibility(View.GONE);
        } else if (BaseDomainUtility.getInstance().getRealShowGrid(context).equals("1")){
           mIdCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
               @Override
               public void onFocusChange(View v, boolean hasFocus) {
                   gridLayoutFocus = hasFocus;
               }
           });
           // A tap anywhere on the wrapper makes the grid focusable, focuses it and opens the soft
           // keyboard, so the typing goes into the grid.
           newInputIdCardLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   mIdCardInput.setFocusable(true);
                   mIdCardInput.setFocusableInTouchMode(true);
                   mIdCardInput.requestFocus();
                   InputMethodManager inputManager =
                           (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                   inputManager.showSoftInput(mIdCardInput, 0);
               }
           });
            oldInputIdCardLayout.setVisibility(View.GONE);
            divideview.setVisibility(View.VISIBLE);
            mIdCardInput.setVisibility(View.VISIBLE);
            mIdCardDesWithPart.setVisibility(View.VISIBLE);
        }

        // Local name checks run only when both the grid mode and RealLocalCheck are "1". The else
        // branch keeps only the dot replacement, without the length cap or the warning.
        if (BaseDomainUtility.getInstance().getRealShowGrid(context).equals("1") && BaseDomainUtility.getInstance().getRealLocalCheck(context).equals("1")) {
            //本地校验姓名，姓名中的"."替换为"·"
            mNameEditText.getEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
            mNameEditText.setOnFocusChange(new ClearEditTextAccHint.OnFocusChange() {
                @Override
                public void hasFocus() {
                    mIdNameWarn.setVisibility(View.GONE);
                }

                @Override
                public void lostFocus() {
                    // An empty name returns early and leaves the warning as it was. hasFocus
                    // already hid it, so an empty field shows no warning after blur.
                    String text = mNameEditText.getEditText();
                    if (text.length() == 0) {
                        return;
                    }
                    // checkValidName must pass first; only then are the length bands applied.
                    if (!BJMGFSDKTools.getInstance().checkValidName(text)) {

                        mIdNameWarn.setVisibility(View.VISIBLE);
                        rootLayout.postInvalidate();
                    } else {
                        // Length bands: under 5 characters must match REALNAME_REG, 5 to 10 may
                        // match either REALNAME_REG or REALNAME_REG2, and 11 to 21 must match
                        // REALNAME_REG2. For example, a 12-character name is tested against
                        // REALNAME_REG2 only.
                        if (mNameEditText.getEditText().length() != 0) {
                            if (mNameEditText.getEditText().length() < 5) {
                                if (!(StringUtility.REALNAME_REG.matcher(mNameEditText.getEditText()).matches())) {
                                    mIdNameWarn.setVisibility(View.VISIBLE);
                                    rootLayout.postInvalidate();
                                } else {
                                    mIdNameWarn.setVisibility(View.GONE);
                                }
                            } else if (mNameEditText.getEditText().length() <= 10) {
                                if (!(StringUtility.REALNAME_REG.matcher(mNameEditText.getEditText()).matches())
                                        && !((StringUtility.REALNAME_REG2.matcher(mNameEditText.getEditText()).matches()))) {
                                    mIdNameWarn.setVisibility(View.VISIBLE);
                                    rootLayout.postInvalidate();
                                } else {
                                    mIdNameWarn.setVisibility(View.GONE);
                                }
                            } else if (mNameEditText.getEditText().length() <= 21) {
                                if (!(StringUtility.REALNAME_REG2.matcher(mNameEditText.getEditText()).matches())) {
                                    mIdNameWarn.setVisibility(View.VISIBLE);
                                    rootLayout.postInvalidate();
                                } else {
                                    mIdNameWarn.setVisibility(View.GONE);
                                }
                            } else {
                                // Names longer than 21 characters always show the warning.
                                mIdNameWarn.setVisibility(View.VISIBLE);
                                rootLayout.postInvalidate();
                            }
                        } else {
                            mIdNameWarn.setVisibility(View.GONE);
                        }
                    }
                }
            });
            mNameEditText.setOnTextChangeWithParam(new ClearEditTextAccHint.OnTextChangeWithParam() {
                @Override
                public void onTextChange(CharSequence s, int start, int before, int count) {
                    // Clearing the field hides any warning left from an earlier blur.
                    if (mNameEditText.getEditText().length() == 0) {
                        mIdNameWarn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChange(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChange(Editable s) {
                    // Replaces the first "." with "·" and puts the cursor just after it. For
                    // example, "A.B" has index 1, becomes "A·B", and the selection is set to 2.
                    // Each call replaces at most one dot.
                    if (s.length() == 0) {
                        return;
                    }
                    if (s.toString().contains(".")) {
                        index = s.toString().indexOf(".");
                        if (index != -1) {
                            String s1 = s.toString().substring(0, index);
                            String s2 = s.toString().substring(index + 1, s.length());
                            StringBuilder sb = new StringBuilder(s1).append("·").append(s2);
                            mNameEditText.setEditText(sb.toString());
                            mNameEditText.getEdit().setSelection(index + 1);
                        }
                    }
                }
            });
        } else {
            // Same dot replacement as the local-check branch, but there is no length filter or
            // focus validation.
            mNameEditText.setOnTextChangeWithParam(new ClearEditTextAccHint.OnTextChangeWithParam() {
                @Override
                public void onTextChange(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChange(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChange(Editable s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (s.toString().contains(".")) {
                        index = s.toString().indexOf(".");
                        if (index != -1) {
                            String s1 = s.toString().substring(0, index);
                            String s2 = s.toString().substring(index + 1, s.length());
                            StringBuilder sb = new StringBuilder(s1).append("·").append(s2);
                            mNameEditText.setEditText(sb.toString());
                            mNameEditText.getEdit().setSelection(index + 1);
                        }
                    }
                }
            });
        }
        /**
         * 提交实名信息
         */
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that the short-interval guard reports as a fast repeat are ignored before
                // anything is recorded or sent.
                if (!Utility.isFastDoubleClickShortTime()) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(AuthView.this.context, AuthView.this.isForce ? "bjmgf_sdk_bindidcard_force_page" : "bjmgf_sdk_bindidcard_page", "bjmgf_sdk_bindidcard_completeId", "");
                    // All whitespace is stripped, so "A B" is submitted as "AB". The ID from
                    // either input is stripped the same way.
                    final String name = mNameEditText.getEditText().replaceAll("\\s", "");
                    if (BaseDomainUtility.getInstance().getRealShowGrid(context).equals("1")) {
                        idcard = mIdCardInput.getInputText().replaceAll("\\s", "");
                    } else if (BaseDomainUtility.getInstance().getRealShowGrid(context).equals("0")){
                        idcard = mIdCardEditText.getEditText().replaceAll("\\s", "");
                    }
                    // Nothing is sent unless checkIDInfo accepts the stripped name and ID.
                    boolean check = StringUtility.checkIDInfo(context, name, idcard);

                    if(!check){
                        return;
                    }
                    //需确认后再提交
                    if (CertificationUtil.getInstance().isYouth(idcard)){

                        TipsDialogUtil.getInstance().showBaseDialog(context,
                                Utility.getString("bjmgf_sdk_warn_title", context),
                                context.getString(R.string.bjmgf_sdk_auth_input_info_young_content),
                                context.getString(R.string.bjmgf_sdk_dock_dialog_btn_cancel_str),
                                context.getString(R.string.bjmgf_sdk_dock_dialog_btn_ok_str));
                        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                            @Override
                            public void postiveChoice() {
                                // The progress dialog is shown before the request, and showError
                                // or showSuccess dismisses it.
                                showProgressDialog();
                                iAccountCenterPresenter.bindIDCard(name, idcard);
                            }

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

        // Shows the switch-success toast first, then calls switchAccount and quit on this page.
        changeAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_switch_account_success"),true);
                BJMGFSdk.getDefault().switchAccount(context);
                quit();
            }
        });
        /**
         * 身份证号输入时的实时提示
         */
        mIdCardInput.setInputListener(new VerifyEditView.InputListener() {
            @Override
            public void onInput(String value) {
                    // Six digits prompt for the date part in grey. Any other length is tested with
                    // checkIdCardLegal(value, 1). An illegal value turns the hint red and picks a
                    // message by length: 7 to 14 means a wrong date, 15 or more means an invalid
                    // number, and fewer than 6 gives the general wrong-ID text. For example, an
                    // illegal 10-digit value gets the wrong-date text.
                    if (value.length() == 6) {
                        mIdCardWarn.setText(getString("bjmgf_sdk_please_input_date"));
                        // The white background is loaded by name and given bounds from its minimum
                        // size before it is set on the hint.
                        drawable = context.getResources().getDrawable(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_textview_shape_white"));
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mIdCardWarn.setBackgroundDrawable(drawable);
                        mIdCardWarn.setTextColor(Color.argb(255, 136, 136, 136));
                        mIdCardWarn.setVisibility(View.VISIBLE);
                        rootLayout.postInvalidate();
                    } else {
                        if (!BJMGFSDKTools.getInstance().checkIdCardLegal(value, 1)) {
                            mIdCardWarn.setTextColor(Color.argb(255, 227, 99, 85));
                            if (value.length() >= 7 && value.length() < 15) {
                                mIdCardWarn.setText(getString("bjmgf_sdk_please_wrong_input_date"));
                            } else if (value.length() >= 15) {
                                mIdCardWarn.setText(getString("bjmgf_sdk_dock_bind_idcard_warn_numberinv"));
                            } else {
                                mIdCardWarn.setText(getString("bjmgf_sdk_auth_view_wrong_idcard_tips"));
                            }
                            mIdCardWarn.setVisibility(View.VISIBLE);
                            rootLayout.postInvalidate();
                        } else {
                            // A legal value of any length other than 6 hides the hint.
                            mIdCardWarn.setVisibility(View.GONE);
                        }
                    }

            }
        });

        super.onCreateView(mView);
    }

    /**
     * Returns the raw grid input only when ReportErrorIdentity is "1" and the input is non-empty.
     * Otherwise it returns "", and it also returns "" if anything throws.
     */
    private String getCurrentId() {
        String currentId = "";
        try {
            if (BaseDomainUtility.getInstance().getReportErrorIdentity(context).equals("1")) {
                if (!TextUtils.isEmpty(mIdCardInput.getInputText())) {
                    currentId = mIdCardInput.getInputText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return currentId;
    }

    /**
     * The only place the presenter is created, so submit clicks rely on setView having run before
     * them.
     */
    @Override
    public void setView() {
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    }

    /**
     * Forced pages and small accounts return true without dismissing. Every other page closes the
     * host dialog and returns false.
     */
    @Override
    public boolean canBack() {
        if (isForce || isSmallAcc()) {
            return true;
        } else {
            dialog.dismiss();
            return false;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called with the failure result. It stops the progress animation, records the error under
     * button field "2", and then picks a handler by code.
     */
    @Override
    public void showError(String error, int code, String extra) {
        // 结束等待动画
        dismissProgressDialog();

        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, isForce ? "bjmgf_sdk_bindidcard_force_page" : "bjmgf_sdk_bindidcard_page", "2", "");

        // Code 14001 opens a verification-code dialog (with 67 as its second argument) whose
        // results feed back into showSuccess or showError. A second 14001 therefore opens another
        // such dialog.
        if (code == 14001) {
            //需要验证码校验
            VerifyCodeCheckDialog dialog = new VerifyCodeCheckDialog(context,
                    67, error,new IDealVerifyCode() {
                @Override
                public void onSuccess(String message) {
                    AuthView.this.showSuccess();
                }

                @Override
                public void onError(String message, int code, String extra) {
                    AuthView.this.showError(message, code, extra);
                }
            });
            dialog.show();
        } else {

            // Other codes go to dealErrorCode. Its action closes the host dialog only for 500023
            // and 500024 and does nothing for the rest.
            BJMGFSDKTools.dealErrorCode(context, error, code, extra, new ErrorCodeAction() {
                @Override
                public void doAction() {
                    switch (code) {
                        case 500023:
                        case 500024:
                            AuthView.this.dialog.dismiss();
                            break;
                        default:

                    }
                }
            });


        }

    }

    /**
     * With an empty authMessage, it goes straight to dealAuthSuccess. A small account shows its
     * dialog and finishes at once. ShowAntiAlert "1" with passport authType "2" shows a closable
     * dialog, and either of its buttons finishes. Otherwise it shows a toast and finishes.
     */
    @Override
    public void showSuccess() {
        //界面弹出Loading消失
        dismissProgressDialog();

        try {
            if (!TextUtils.isEmpty(BJMGFSDKTools.getInstance().authMessage)) {
                if (isSmallAcc()) {
                    BJMGFSDKTools.getInstance().showSmallAccDialog(context);
                    dealAuthSuccess();
                }else{
                    if(BaseDomainUtility.getInstance().getShowAntiAlert(context).equals("1") && BaseSdkTools.getInstance().getCurrentPassPort() != null && "2".equals(BaseSdkTools.getInstance().getCurrentPassPort().getAuthType())){
                        new DialogWithClose(context, new DialogWithClose.DialogAction() {

                            @Override
                            public void doSure() {
                                dealAuthSuccess();
                            }

                            @Override
                            public void doClose() {
                                dealAuthSuccess();
                            }
                        }, BJMGFSDKTools.getInstance().authMessage).show();
                    }else{
                        ToastUtil.showMessage(context, BJMGFSDKTools.getInstance().authMessage, true);
                        dealAuthSuccess();
                    }
                }
            }else{
                dealAuthSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts event 28 with the passport's auth type when it is non-empty. It then records the auth
     * state, or "" without a passport, and posts event 41 if this page came from a pending charge.
     * The finally block dismisses the host dialog even if one of these steps throws.
     */
    private void dealAuthSuccess(){
        try {
            PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
            if(passPort != null && !TextUtils.isEmpty(passPort.getAuthType())){

                EventBus.getDefault().post(new
                        BJMGFSdkEvent(28, passPort.getAuthType()));
            }
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(
                    context, isForce ? "bjmgf_sdk_bindidcard_force_page" : "bjmgf_sdk_bindidcard_page", passPort!=null?passPort.getAuthState():"", "");
            if(dialogType == 2 && BJMGFSdk.getDefault().chargeInfo!=null){
                eventBus.post(new BJMGFSdkEvent(41));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            dialog.dismiss();
        }
    }

    /**
     * 是否是小号
     */
    private boolean isSmallAcc() {
        try {
            // Only dialogType 1 consults the small-account flag. Any other type, and any exception
            // from the lookup, yields false.
            if (dialogType == 1) {
                boolean currentAccSmall = BJMGFSDKTools.getInstance().isCurrentAccSmall();
                if (currentAccSmall) {
                    //是小号
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
