/*
 * Shows the one-tap phone login page: it fills in a prefilled phone number, a protocol line with
 * two clickable links, and an agreement checkbox, and offers switches to other login pages.
 * Pressing the commit button first requires the checkbox, then either reuses the token of a
 * locally saved account with a matching masked number, or asks the presenter for a fresh one-tap
 * login. The presenter reports back through showSuccess, showError or tokenExpired. Each of these
 * dismisses the progress dialog shown at commit time, or raises a follow-up, and event-bus
 * callbacks can retry the login. Most steps also report an analytics event keyed by currentPageId.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.login.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.register.impl.NewPhoneRegisterView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ProtocolDialog;
import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.List;

public class EasyLoginView extends BaseDialogPage implements IBaseView {


    /**
     * Page key passed with every analytics event and log line sent from this page.
     */
    private static final String currentPageId = "one_click_login";

    /**
     * Created in setView and used by the commit handler, the event callback and the error paths,
     * so setView must run before any click can reach it.
     */
    private IAccountPresenter iAccountPresenter;


    private final String TAG = EasyLoginView.class.getSimpleName();



    private TextView easyLoginNumber;

    private Button easyLoginCommit;
    private TextView mProtocolTextView;

    private CheckBox checkBox;
    private SpannableStringBuilder builder;
    private TextView txtOtherPhoneLogin,mTxtIDLogin;
    private View mSplitView;
    private TextView mProtocolName;


    /**
     * The layout is looked up by resource name at runtime, not through a generated R constant.
     */
    public EasyLoginView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_easylogin_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        iAccountPresenter = new AccountPresenterImpl(context, this);
    }

    @Override
    public void onCreateView(View view) {

        // Records the page view with empty action and detail fields; clicks on this page later
        // reuse the same page key with an action name.
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "", "");

        easyLoginNumber = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_easyLogin_phoneNumber"));
        easyLoginCommit = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_easyLogin_commitButton"));
        mProtocolTextView = (TextView) getView("bjmgf_sdk_account_register_protocolTextViewId");
        checkBox = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_register_acc_checkBox"));
        txtOtherPhoneLogin = view.findViewById(R.id.bjmgf_sdk_easy_login_useother_login);
        mTxtIDLogin = view.findViewById(R.id.bjmgf_sdk_easy_id_login);
        mSplitView = view.findViewById(R.id.bjmgf_sdk_first_account_linea);
        mProtocolName = view.findViewById(R.id.bjmgf_sdk_account_easyLogin_protocolname);

        easyLoginCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox gates the whole login: without it only a toast is shown
                // and no request or progress dialog starts.
                if (!checkBox.isChecked()) {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_easy_register_pro_agree_warn"), true);
                    return;
                }
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "one_click_login_click", "");


                // The progress dialog opened here is closed by showSuccess, by showError, or by
                // the failure branch of onEventMainThread.
                showProgressDialog();
                List<PassPort> passPorts = AccountSharePUtils.getLocalAccountList(context);
                if (passPorts != null && passPorts.size() > 0) {

                    // local accounts store the number with its 8th digit masked
                    String number = BaseSdkTools.getInstance().getEasyLoginData().getNumber();
                    // Assumes the number has at least 11 characters; for example "13812345678"
                    // becomes "1381234" + "*" + "678" = "1381234*678", which is then compared with
                    // each saved account's getBmv value.
                    String newNumber = number.substring(0, 7) + "*" + number.substring(8, 11);

                    // The first non-null saved account whose masked number matches wins, and its
                    // token is reused through autoLogin with type 1; the return skips the fresh
                    // one-tap request.
                    for (PassPort p : passPorts) {
                        if (p != null
                                && newNumber.equals(p.getBmv())) {

                            iAccountPresenter.autoLogin(context, 1, p.getToken());
                            return;
                        }

                    }

                }
                // Reached when there are no saved accounts or none matches the current number.
                iAccountPresenter.easyLogin();


            }
        });
        txtOtherPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId, "bjmgf_sdk_account_login_byPhoneId", "");
                // Pushes a new page onto the page manager's stack, so the back button on that page
                // can return here via previousPage.
                NewPhoneRegisterView phoneRegisterView = new NewPhoneRegisterView(context, manager, dialog);
                manager.addPage(phoneRegisterView);
            }
        });
        mTxtIDLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This analytics event uses a different page key and action name from the rest of
                // this page's events.
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_new_phone_register_page", "bjmgf_sdk_splash_haved_btn", "");
                AccountLoginView accountLoginView = new AccountLoginView(context, manager, dialog);
                manager.addPage(accountLoginView);

            }
        });


        // Styling is built on a copy of the text already set in the layout, so the span offsets
        // below depend on that string's exact length and wording.
        builder = new SpannableStringBuilder(mProtocolTextView.getText().toString());

        ForegroundColorSpan purpleSpan_default = new ForegroundColorSpan(ContextCompat.getColor(context, ReflectResourceId.getColorId(context, "bjmgf_sdk_purple_login")));

        ForegroundColorSpan ruleColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ReflectResourceId.getColorId(context, "bjmgf_sdk_easy_protocol_rule_color")));

        // Opens the default protocol dialog; updateDrawState draws the link underlined in the
        // purple login color with no shadow.
        ClickableSpan clickableSpan_protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolDialog protocol = new ProtocolDialog(context);
                protocol.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, ReflectResourceId.getColorId(context, "bjmgf_sdk_purple_login")));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };

        // Opens the protocol dialog on a fixed external agreement page and draws its link
        // underlined in the rule color.
        ClickableSpan clickableSpan_rule = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolDialog protocol = new ProtocolDialog(context,
                        "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=");
                protocol.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, ReflectResourceId.getColorId(context, "bjmgf_sdk_easy_protocol_rule_color")));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };


        // setSpan throws if an offset is beyond the text's end; the catch then only prints the
        // error, so spans set before the failure stay and the rest are missing.
        try {
            builder.setSpan(clickableSpan_protocol, 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan_rule, 17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // CharacterStyle.wrap gives each color a distinct span object, so the same color span
            // could be attached again without replacing the earlier one.
            builder.setSpan(CharacterStyle.wrap(purpleSpan_default), 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(CharacterStyle.wrap(ruleColorSpan), 17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fully transparent highlight stops the link text from flashing a background color when
        // tapped.
        mProtocolTextView.setHighlightColor(Color.argb(0, 0, 0, 0));
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // links would only be colored.
        mProtocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTextView.setText(builder);

        // The box is pre-ticked only when the domain setting returns "0"; any other value leaves
        // it as the layout set it.
        if (!checkBox.isChecked() && BaseDomainUtility.getInstance().getRegisterAgreePro(context).equals("0")) {
            checkBox.setChecked(true);
        }

        // The number field is filled only if one-tap login data exists.
        if (BaseSdkTools.getInstance().getEasyLoginData() != null) {
            easyLoginNumber.setText(BaseSdkTools.getInstance().getEasyLoginData().getNumber());
        }

        // When the phone login UI flag is off, the ID-login link and its divider are both hidden.
        if (!BJMGFSDKTools.getInstance().isShowPhoneLoginUI) {
            mTxtIDLogin.setVisibility(View.GONE);
            mSplitView.setVisibility(View.GONE);
        }

        isDisplayBackIcon();
        closeDialogView = (LinearLayout) getView("bjmgf_sdk_close_button");
        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);


        // Takes the first four characters of a non-empty protocol name (for example "ABCDEFG"
        // gives "ABCD") and falls back to a string resource when it is empty.
        String protocolName = BaseSdkTools.getInstance().getEasyLoginData() == null ? null : BaseSdkTools.getInstance().getEasyLoginData().getProtocolName();
        String shownName = !TextUtils.isEmpty(protocolName) ? protocolName.substring(0, 4) : context.getString(R.string.bjmgf_sdk_easy_login_default_tianyi);
        mProtocolName.setText(String.format(context.getString(R.string.bjmgf_sdk_easy_login_tips), shownName));

        // The base class's onCreateView runs last, after all views and listeners here are set up.
        super.onCreateView(view);


    }

    /**
     * 判断是否现在返回icon
     */
    private void isDisplayBackIcon() {
        // Back pops the page manager's stack. When the stack is empty this page is the first one
        // shown, so the back icon is hidden.
        backView = (LinearLayout) getView("bjmgf_sdk_back");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Makes the host dialog cancellable each time this page comes back to the front.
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
    public void tokenExpired(String error) {
        // Posts event 67, the same event showError posts for code 1013.
        eventBus.post(new BJMGFSdkEvent(67));


    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        try {
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, currentPageId,
                    ViewConstants.sdk_event_failure, msg);

            if (code == 1013) {

                showProgressDialog();
                eventBus.post(new BJMGFSdkEvent(67));
            }
            else if (code == 25054 || code == 25056) {

                showErrorDialog(msg, code);

            }
            else {
                BJMGFSDKTools.dealErrorCode(context,msg, code, extra);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * For 25054 only the left button gets a label, and the right label stays empty. For 25056 both
     * buttons are labelled.
     */
    private void showErrorDialog(String msg, int code) {
        String leftMessage = "";
        String rightMessage = "";

        if (code == 25054) {
            leftMessage = Utility.getString("ft_foundation_sdk_dock_dialog_btn_ok_str", context);
        }
        else {

            leftMessage = Utility.getString("bjmgf_sdk_login_by_phone", context);
            rightMessage = Utility.getString("bjmgf_sdk_new_phone_id_login_in", context);
        }


        TipsDialogUtil.getInstance().showBaseDialog(context, Utility.getString("ft_foundation_wran_title", context),
                msg, leftMessage, rightMessage);
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                // Only code 25056 acts here, by opening phone registration; for 25054 this choice
                // does nothing.
                if (code == 25056) {

                    NewPhoneRegisterView view = new NewPhoneRegisterView(context, manager, dialog);
                    manager.addPage(view);

                }
            }

            @Override
            public void postiveChoice() {
                // This choice opens the account login page for both codes.
                AccountLoginView accountLoginView = new AccountLoginView(context, manager, dialog);
                manager.addPage(accountLoginView);

            }
        });
    }



    @Override
    public void showSuccess() {
        // Logs the success event and opens the welcome page after closing the progress dialog.
        dismissProgressDialog();
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
                currentPageId, ViewConstants.sdk_event_success, "");

        openWelcomePage();
    }



    /**
     * Event-bus callback for flag 6: an empty response message triggers a new one-tap login
     * attempt, and anything else closes the progress dialog and shows a failure toast.
     */
    public void onEventMainThread(BaseReceiveEvent receiveEvent) {


        LogProxy.d(currentPageId, "onEventMainThread:" + receiveEvent.getFlag());
        if (receiveEvent.getFlag() == 6) {

            // String.valueOf turns a null message into "null", which is not empty, so a null
            // message takes the failure branch.
            if (TextUtils.isEmpty(String.valueOf(receiveEvent.getRespMsg()))) {

                iAccountPresenter.easyLogin();

            }else {
                dismissProgressDialog();
                ToastUtil.showMessage(context, context.getString(R.string.bjmgf_sdk_account_login_fail_new_choice), true);
            }
        }

    }
}
