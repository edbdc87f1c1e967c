/*
 * Lists the accounts returned by AccountPresenterImpl and lets the user pick one, then either log
 * in with it or start password recovery. Login closes the page and posts an event carrying the
 * chosen name. Forgot-password asks PswFindNewPresenterImpl which recovery routes the account has.
 * The presenter answers through one of four callbacks: phone only, email only, both, or none.
 * Single-route answers show a confirmation dialog that requests a verify code, and the key
 * callbacks then push FindPwdByPhone or FindPwdByEmail. currentAccount is set on the
 * forgot-password click and is read by every later callback, so those callbacks carry the account
 * chosen at that moment.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findaccount;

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
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.entity.FindAccountInfo;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.adapter.FindAccountListAdapter;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPsFindOptionView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen.FindPwdByEmail;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen.FindPwdByPhone;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen.FindPwdSplashView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindAccountView extends BaseActivityPage implements IFindAccountView,
        IPsFindOptionView, IPswFindView, IPswFindByEmailView {

    private final String TAG = "FindAccountView";
    /**
     * Created in setView, and findAccountList is called at once; the list arrives in
     * showAccountListView or, on failure, in showError.
     */
    IAccountPresenter iAccountPresenter;
    private List<FindAccountInfo> mAccountInfoList;
    private RecyclerView lvAccountInfo;
    private Button btnLogin;
    private Button btnForgetPwd;
    private TextView text_warn_title;
    private TextView text_warn_bottom;
    private FindAccountListAdapter findAccountListAdapter;
    private TextView find_acc_none_data_warn;
    private RelativeLayout mBackLayout = null;
    private LinearLayout dataLayout = null;
    private IPswFindNewPresenter mIPswFindNewPresenter;
    /**
     * Written only by the forgot-password click; the recovery callbacks and dialogs read it to
     * build their requests and page params.
     */
    private String currentAccount;

    public FindAccountView(Context context, PageManager manager, BJMGFActivity activity) {
        super(R.layout.bjmgf_sdk_account_find_account_page, context, manager, activity);
    }

    @Override
    public void onCreateView(View view) {
        mBackLayout = view.findViewById(R.id.bjmgf_sdk_back);
        dataLayout = view.findViewById(R.id.bjmgf_sdk_find_acc_data_layout);
        lvAccountInfo = view.findViewById(R.id.bjmgf_sdk_find_account_list);
        btnLogin = view.findViewById(R.id.bjmgf_sdk_find_account_login);
        btnForgetPwd = view.findViewById(R.id.bjmgf_sdk_find_account_forgetpwd);
        text_warn_title = view.findViewById(R.id.bjmgf_sdk_find_account_title);
        text_warn_bottom = view.findViewById(R.id.bjmgf_sdk_find_account_bottom);
        find_acc_none_data_warn = view.findViewById(R.id.bjmgf_sdk_find_acc_warn_none_data);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name means nothing is selected, whether no list has loaded or no row is
                // chosen (see getUserName).
                String realAcc = getUserName();
                if (!TextUtils.isEmpty(realAcc)) {

                    // Names containing "@t" do not log in; a warning dialog is shown instead, and
                    // the page stays open.
                    if (realAcc.contains("@t")) {
                        dealGuestAcc(realAcc);
                    } else {
                        quit();
                        // The page is closed before event 3 is posted with the selected account
                        // name.
                        eventBus.post(new BaseReceiveEvent<Object>(3, realAcc));
                    }
                } else {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_find_acc_none_choose_warn"), true);
                }
            }
        });
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentAccount = getUserName();
                if (TextUtils.isEmpty(getUserName()) == false) {
                    if (currentAccount.contains("@t")) {
                        dealGuestAcc(currentAccount);
                    } else {
                        // The answer comes back through mobileFindSuccess, emailFindSuccess,
                        // mobileAndEmailFindSuccess or findMobileAndEmailNull.
                        mIPswFindNewPresenter.findPwdOption(context, currentAccount);
                    }
                } else {
                    ToastUtil.showMessage(context, getString("bjmgf_sdk_find_acc_none_choose_warn"), true);
                }
            }
        });

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quit();
            }
        });
        dealWarnTitleTextColor();
        dealWarnEndTextColor();
        super.onCreateView(view);
    }

    /**
     * Fills the warning with the name as translated by translateGuest and the current public
     * number. Only an OK label is given, and both choice callbacks are empty, so the dialog only
     * informs.
     */
    private void dealGuestAcc(String realAcc) {
        TipsDialogUtil.getInstance().showBaseDialog(context, getString("bjmgf_sdk_warn_title"), String.format(getString("bjmgf_sdk_find_acc_guest_warn"), BJMGFSDKTools.getInstance().translateGuest(realAcc, context), BJMGFSDKTools.getInstance().getCurrentPublicNumber(context)), getString("bjmgf_sdk_dock_dialog_btn_ok_str"), "");
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
            }

            @Override
            public void postiveChoice() {

            }
        });
    }

    /**
     * Colours the title from character index 10 to its end. The fixed offset assumes the title
     * text is at least 10 characters long, because setSpan throws when a bound is out of range.
     */
    private void dealWarnTitleTextColor() {
        String titleSource = text_warn_title.getText().toString();
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(243, 99, 99));
        SpannableStringBuilder builder = new SpannableStringBuilder(titleSource);
        builder.setSpan(redSpan, 10, titleSource.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_warn_title.setText(builder);
    }

    /**
     * Makes characters 22 to 26 of the bottom text a link that opens customer service. Those
     * characters are also drawn 1.3 times larger and in the same blue, with no underline. The text
     * must be at least 26 characters long for these spans to be valid.
     */
    private void dealWarnEndTextColor() {
        String bottomSource = text_warn_bottom.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(bottomSource);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(76, 192, 252));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openSmartCustomer();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(76, 192, 252));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.3f), 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(CharacterStyle.wrap(span), 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the press highlight on the link, and LinkMovementMethod is
        // needed for the ClickableSpan to receive taps.
        text_warn_bottom.setHighlightColor(Color.argb(0, 0, 0, 0));
        text_warn_bottom.setMovementMethod(LinkMovementMethod.getInstance());
        text_warn_bottom.setText(builder);
    }

    /**
     * Closes the page and then posts event 5 with an empty payload, if an event bus is present.
     */
    private void openSmartCustomer() {
        LogProxy.i(TAG, "  openSmartCustomer");
        quit();
        if (eventBus != null) {
            eventBus.post(new BaseReceiveEvent<Object>(5, ""));
        }
    }

    /**
     * Returns "" unless the adapter and the list both exist and the adapter's position is not -1.
     * For example, with three accounts loaded and the second row chosen, position 1 returns that
     * row's user name.
     */
    private String getUserName() {
        String result = "";
        if (findAccountListAdapter != null && mAccountInfoList != null && findAccountListAdapter.getPosition() != -1) {
            result = mAccountInfoList.get(findAccountListAdapter.getPosition()).getUserName();
        }
        return result;
    }

    @Override
    public void setView() {
        iAccountPresenter = new AccountPresenterImpl(context, this);
        iAccountPresenter.findAccountList();
        mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
    }

    @Override
    public void showError(String errorMessage, int code, String data) {
        dismissProgressDialog();
        if (mAccountInfoList == null) {
            find_acc_none_data_warn.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
        if (code == 14001) {
            new VerifyCodeCheckDialog(context, 10, errorMessage, new IDealVerifyCode() {
                @Override
                public void onSuccess(String key) {
                    getVerifyMobileKey(key);
                }

                @Override
                public void onError(String errorMessage, int code, String data) {
                    showError(errorMessage, code, data);
                }
            }).show();
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, errorMessage, code);
        }
    }


    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }

    /**
     * An empty result shows the same no-data message as a failed load. Otherwise the list is
     * stored so getUserName can resolve the adapter's selected position.
     */
    @Override
    public void showAccountListView(List<FindAccountInfo> data) {
        if (data.size() != 0) {
            mAccountInfoList = data;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            lvAccountInfo.setLayoutManager(linearLayoutManager);
            findAccountListAdapter = new FindAccountListAdapter(data, context);
            lvAccountInfo.setAdapter(findAccountListAdapter);
        } else {
            find_acc_none_data_warn.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void mobileFindSuccess(String mobile) {
        dismissProgressDialog();
        LogProxy.i(TAG, mobile);
        // Type 1 makes the dialog's negativeChoice request a phone verify code for currentAccount.
        showForgotPwdDialog(getString("bjmgf_sdk_bind_phone_first") + mobile + getString("bjmgf_sdk_bind_phone_two"), 1);
    }

    @Override
    public void emailFindSuccess(String email) {
        dismissProgressDialog();
        LogProxy.i(TAG, email);
        // Type 2 makes the dialog's negativeChoice request an email verify code for
        // currentAccount.
        showForgotPwdDialog(getString("bjmgf_sdk_bind_email_first") + email + getString("bjmgf_sdk_bind_email_two"), 2);
    }

    /**
     * With both routes available, no dialog is shown; FindPwdSplashView is pushed with the account
     * under "account".
     */
    @Override
    public void mobileAndEmailFindSuccess(String mobile, String email) {
        dismissProgressDialog();
        LogProxy.i(TAG, email + "  " + mobile);
        FindPwdSplashView splashView = new FindPwdSplashView(context, manager, activity);
        Map<String, Object> map = new HashMap<>();
        map.put("account", currentAccount);
        splashView.putParams(map);
        manager.addPage(splashView);
    }

    @Override
    public void findMobileAndEmailNull() {
        dismissProgressDialog();
        LogProxy.i(TAG, null);
        // Type 3 shows the dialog with an empty fourth label and makes negativeChoice do nothing.
        showForgotPwdDialog(String.format(getString("bjmgf_sdk_no_bind_email_and_mobile"), BJMGFSDKTools.getInstance().getCurrentPublicNumber(context)), 3);
    }

    /**
     * Reached from the presenter or from the verify-code dialog in showError. It pushes
     * FindPwdByPhone with the key under "mobileKey" and the account under "account".
     */
    @Override
    public void getVerifyMobileKey(String mobileKey) {
        dismissProgressDialog();
        LogProxy.i(TAG, "getVerifyMobileKeySuccess");
        Map<String, Object> map = new HashMap<>();
        map.put("mobileKey", mobileKey);
        map.put("account", currentAccount);
        FindPwdByPhone pwdPhone = new FindPwdByPhone(context, manager, activity);
        pwdPhone.putParams(map);
        manager.addPage(pwdPhone);
    }

    /**
     * Pushes FindPwdByEmail with the key under "emailKey" and the account under "account".
     */
    @Override
    public void getVerifyEmailKey(String emailKey) {
        dismissProgressDialog();
        LogProxy.i(TAG, "getVerifyEmailKeySuccess");
        Map<String, Object> map = new HashMap<>();
        map.put("emailKey", emailKey);
        map.put("account", currentAccount);
        FindPwdByEmail pwdEmail = new FindPwdByEmail(context, manager, activity);
        pwdEmail.putParams(map);
        manager.addPage(pwdEmail);
    }

    /**
     * type selects the follow-up action: 1 requests a phone code and 2 an email code, each behind
     * a progress dialog. Type 3 leaves the fourth label empty, and every other value does nothing
     * in negativeChoice. postiveChoice is empty for all types.
     */
    public void showForgotPwdDialog(String hintInfo, final int type) {
        TipsDialogUtil.getInstance().showBaseDialog(context, getString("bjmgf_sdk_warn_title"), hintInfo, getString("bjmgf_sdk_dock_dialog_btn_ok_str"), type == 3 ? "" : getString("bjmgf_sdk_dock_dialog_btn_cancel_str"));
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                switch (type) {
                    case 1://手机
                        showProgressDialog();
                        mIPswFindNewPresenter.getVerifyCode(context, currentAccount);
                        break;
                    case 2://邮箱
                        showProgressDialog();
                        mIPswFindNewPresenter.getEmailVerifyCode(context, currentAccount);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void postiveChoice() {

            }
        });
    }

}
