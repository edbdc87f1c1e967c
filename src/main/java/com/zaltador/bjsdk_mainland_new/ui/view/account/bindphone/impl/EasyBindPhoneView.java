/*
 * Shows a dialog page that binds the user's phone number in one tap. The number comes from the
 * SDK's easy-login data, and the page also has a protocol checkbox, clickable agreement links, and
 * ways to bind another phone or open the ID page. setView creates the presenter and wires the
 * close button, and onCreateView looks up the views, builds the link spans and fills in the text.
 * Committing calls the presenter's easyBindPhone, which reports back through showError or
 * showSuccess. An event with flag 6 can also continue into easyLogin. isForceTry changes what
 * closing and the back key do.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.TryChangePage;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ProtocolDialog;
import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class EasyBindPhoneView extends BaseDialogPage implements IBaseView {
    private TextView easyLoginNumber;
    private Button easyLoginCommit;
    private TextView mProtocolTextView;
    private CheckBox checkBox;
    private IAccountPresenter iAccountPresenter;
    private SpannableStringBuilder builder;
    private TextView txtOtherPhoneLogin;
    /**
     * When true, the close button raises a warning dialog instead of dismissing, and canBack
     * returns true without dismissing.
     */
    private boolean isForceTry = false;
    private TextView mTxtIDLogin;
    private View mSplitView;
    /**
     * Never read here except to hand it unchanged to TryChangePage.
     */
    private int type;
    private TextView mProtocolName;
    /**
     * Sent as the page id with every click event this page collects.
     */
    private final static String currentPageId = " bjmgf_sdk_easy_bind_phone_page";

    /**
     * This constructor leaves isForceTry false and type 0, so closing and the back key dismiss the
     * dialog directly.
     */
    public EasyBindPhoneView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(R.layout.bjmgf_sdk_account_easybindphone_page, context, manager, dialog);
    }

    public EasyBindPhoneView(Context context, PageManager manager, BJMGFDialog dialog, boolean isForceTry, int type) {
        super(R.layout.bjmgf_sdk_account_easybindphone_page, context, manager, dialog);
        this.isForceTry = isForceTry;
        this.type = type;
    }

    @Override
    public void setView() {
        // The presenter is given this view so it can call showError and showSuccess when the bind
        // request finishes.
        iAccountPresenter = new AccountPresenterImpl(context,this);
        closeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,  currentPageId, "bjmgf_sdk_closeId", "");
                // In forced mode, the negative choice switches account and the positive choice
                // dismisses the dialog. Each choice is logged as LEFT or RIGHT under the
                // force-dialog id.
                if (isForceTry) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,  "bjmgf_sdk_easy_bind_force_dialog", "", "");
                    TipsDialogUtil.getInstance().showBaseDialog(context,Utility.getString("bjmgf_sdk_warn_title",context), context.getString(R.string.bjmgf_sdk_warn_content_try),
                            context.getString(R.string.bjmgf_sdk_floatWindow_accountManager_changeAccountdStr),
                            context.getString(R.string.bjmgf_sdk_warn_ok_bind_accoount_continue));
                    TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                        @Override
                        public void negativeChoice() {
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,  "bjmgf_sdk_easy_bind_force_dialog", "LEFT", "");
                            BJMGFSdk.getDefault().switchAccount(context);
                        }

                        @Override
                        public void postiveChoice() {
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,  "bjmgf_sdk_easy_bind_force_dialog", "RIGHT", "");
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Outside forced mode the close button simply dismisses the whole dialog.
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public boolean canBack() {
        if (isForceTry) {
            return true;
        }
        dialog.dismiss();
        return false;
    }

    @Override
    public void onCreateView(View view) {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "", "");
        easyLoginNumber = (TextView)view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_account_easyLogin_phoneNumber"));
        easyLoginCommit = (Button)view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_account_easyLogin_commitButton"));
        mProtocolTextView = (TextView)getView("bjmgf_sdk_account_register_protocolTextViewId");
        checkBox = (CheckBox) view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_register_acc_checkBox"));
        txtOtherPhoneLogin = (TextView) view.findViewById(R.id.bjmgf_sdk_easy_login_useother_login);
        mTxtIDLogin = (TextView) view.findViewById(R.id.bjmgf_sdk_easy_id_login);
        mSplitView = view.findViewById(R.id.bjmgf_sdk_first_account_linea);
        mProtocolName = (TextView) view.findViewById(R.id.bjmgf_sdk_account_easyLogin_protocolname);
        closeDialogView = (LinearLayout) view.findViewById(R.id.bjmgf_sdk_close_button);
        // Nothing is sent until the agreement box is checked. After sending, the progress dialog
        // stays up until showError, showSuccess or the flag 6 event path dismisses it.
        easyLoginCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_easy_register_pro_agree_warn"), true);
                    return;
                }
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "one_click_login_click", "");
                showProgressDialog();
                iAccountPresenter.easyBindPhone();
            }
        });


        txtOtherPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "bjmgf_sdk_account_login_byPhoneId", "");
                // Pushes the manual bind page with "isBind" set to "1" in its params, so that page
                // opens in bind mode rather than login mode.
                NormalBindPhoneView view = new NormalBindPhoneView(context, manager, dialog);
                Map<String, Object> map = new HashMap<>();
                map.put("isBind","1");
                view.putParams(map);
                manager.addPage(view);
            }
        });

        mTxtIDLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "bjmgf_sdk_splash_haved_btn", "");
                // isForceTry and type are passed on so the ID page keeps the same forced or normal
                // mode.
                TryChangePage page = new TryChangePage(context,manager,dialog,isForceTry,type);
                manager.addPage(page);
            }
        });
        // The builder copies the layout's protocol text, and the spans below index into it by
        // fixed character offsets.
        builder = new SpannableStringBuilder(mProtocolTextView.getText().toString());

        // Each link's colour is set twice: once through the wrapped ForegroundColorSpan and once
        // in updateDrawState.
        final ForegroundColorSpan purple = new ForegroundColorSpan(ContextCompat.getColor(context,ReflectResourceId.getColorId(context,"bjmgf_sdk_purple_login")));

        ForegroundColorSpan ruleColor = new ForegroundColorSpan(ContextCompat.getColor(context, ReflectResourceId.getColorId(context, "bjmgf_sdk_easy_protocol_rule_color")));
        // The first link opens the default ProtocolDialog, drawn underlined in the purple login
        // colour with no shadow.
        ClickableSpan pro = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new ProtocolDialog(context).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context,ReflectResourceId.getColorId(context,"bjmgf_sdk_purple_login")));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        // The second link opens ProtocolDialog on a fixed agreement page, drawn underlined in the
        // rule colour.
        ClickableSpan rul = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new ProtocolDialog(context,"https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=").show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context,ReflectResourceId.getColorId(context,"bjmgf_sdk_easy_protocol_rule_color")));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };

        // The offsets assume the localized text is long enough. If it is shorter, setSpan throws
        // and the exception is caught, so the text shows with only the spans set before the
        // failure.
        try {
            builder.setSpan(pro, 3, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(rul, 17, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(CharacterStyle.wrap(purple), 3, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(CharacterStyle.wrap(ruleColor), 17, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent highlight keeps a tapped link from being tinted. LinkMovementMethod is
        // what lets the ClickableSpans receive taps at all.
        mProtocolTextView.setHighlightColor(Color.argb(0, 0, 0, 0));
        mProtocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTextView.setText(builder);
        // The box is pre-checked only when the stored register-agree setting is exactly "0". Any
        // other value leaves the user to tick it.
        if (!checkBox.isChecked() && BaseDomainUtility.getInstance().getRegisterAgreePro(context).equals("0")) {
            checkBox.setChecked(true);
        }

        // The number text is filled only when easy-login data exists. Otherwise the layout's own
        // text stays.
        if (BaseSdkTools.getInstance().getEasyLoginData() != null) {
            easyLoginNumber.setText(BaseSdkTools.getInstance().getEasyLoginData().getNumber());
        }


        // When the phone-login UI flag is off, the ID login link and its separator line are both
        // removed from the layout.
        if (!BJMGFSDKTools.getInstance().isShowPhoneLoginUI) {
            mTxtIDLogin.setVisibility(View.GONE);
            mSplitView.setVisibility(View.GONE);
        }

        isDisplayBackIcon();

        // Example: a six-character name keeps its first four characters. An empty or null name
        // falls back to the default string.
        String protocolName = BaseSdkTools.getInstance().getEasyLoginData() == null ? null : BaseSdkTools.getInstance().getEasyLoginData().getProtocolName();
        if (!TextUtils.isEmpty(protocolName)) {
            // keep at most the first four characters of the carrier name
            protocolName = protocolName.substring(0, Math.min(4, protocolName.length()));
        } else {
            protocolName = context.getString(R.string.bjmgf_sdk_easy_login_default_tianyi);
        }
        // The trimmed name is inserted into the tips template through String.format.
        mProtocolName.setText(String.format(context.getString(R.string.bjmgf_sdk_easy_login_tips),protocolName));
        super.onCreateView(view);
    }


    /**
     * Wires the back button to pop to the previous page. The button is hidden when the manager's
     * stack is empty, meaning nothing lies behind this page.
     */
    private void isDisplayBackIcon() {

        backView = (LinearLayout)getView("bjmgf_sdk_back");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.previousPage();
            }
        });
        if (manager.getStack().size() == 0) {
            hideBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes the dialog cancelable again.
        dialog.setCancelable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showError(String error, int code, String extra) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, error, true);
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, ViewConstants.sdk_event_failure, error);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, ViewConstants.sdk_event_success, "");
        openWelcomePage();
    }

    /**
     * Only events with flag 6 are acted on. An empty response message continues into easyLogin
     * with the progress dialog still showing. Any other message dismisses it and shows the
     * login-failed toast.
     */
    public void onEventMainThread(BaseReceiveEvent event) {
        LogProxy.d("one_click_login", "onEventMainThread:" + event.getFlag());
        if (event.getFlag() == 6) {
            if (TextUtils.isEmpty(String.valueOf(event.getRespMsg()))) {
                iAccountPresenter.easyLogin();
            } else {
                dismissProgressDialog();
                ToastUtil.showMessage(context, context.getString(R.string.bjmgf_sdk_account_login_fail_new_choice),true);
            }

        }
    }

}
