/*
 * Runs the first step of password recovery: the user enters an account, the click hands it to the
 * presenter's findPwdOption, and one of the callbacks reacts to the answer. If only a phone or
 * only an email is bound, a confirm dialog offers to send a code. If both are bound, this page is
 * replaced by FindPwdSplashView. If neither is bound, the dialog offers the appeal web page. The
 * verification-key callbacks replace this page with the phone or email reset page and pass the key
 * and the account as params. Every callback first dismisses the progress dialog that the click
 * opened.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.activity.PasswordAppealsWebViewActivity;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPsFindOptionView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPwdCenterViewFullScreen extends BaseActivityPage implements IPsFindOptionView, IPswFindView, IPswFindByEmailView {
	private PswFindNewPresenterImpl mIPswFindNewPresenter;
	private final String TAG = "FindPwdCenterViewFullScreen";
	private RelativeLayout mBackLayout = null;
	private Button mNextButton = null;
	private ClearEditTextFullScreen inputAccount = null;
	/**
	 * Captured from the input on each click of the next button, then read by every later callback
	 * and dialog choice, so those always refer to the account typed at the last click.
	 */
	private String currentAccount;

	public FindPwdCenterViewFullScreen(Context context, PageManager manager, BJMGFActivity activity) {
		super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_forget_pwd"), context, manager
				, activity);
	}

	@Override
	public void onCreateView(View contentView) {
		mBackLayout = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_bindemail_backLlId"));
		mNextButton = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_bindphone_nextId"));
		inputAccount = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_editTextId"));
		inputAccount.setFocusable(true);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no earlier page on the manager's stack there is nothing to go back to, so
				// the page quits instead.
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
				currentAccount = inputAccount.getEditText();
				// Empty input only shows a toast: no progress dialog is opened and no request is
				// sent.
				if (StringUtility.isEmpty(currentAccount)) {
					ToastUtil.showMessage(context, getString("bjmgf_sdk_dock_public_wish_prompt_str"), true);
				} else {
					// The presenter is created only in setView and is used here without a null
					// check. The progress dialog stays open until one of the callbacks below
					// dismisses it.
					showProgressDialog();
					mIPswFindNewPresenter.findPwdOption(context, currentAccount);

				}

			}
		});
		super.onCreateView(contentView);
	}

	@Override
	public void setView() {
		mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
	}

	@Override
	public void mobileFindSuccess(String msg) {
		dismissProgressDialog();

		LogProxy.i(TAG, msg);
		// The message is a prefix resource, then the presenter's text, then a suffix resource.
		// Type 1 makes the dialog request a phone verification code.
		showForgotPwdDialog(getString("bjmgf_sdk_bind_phone_first") + msg + getString("bjmgf_sdk_bind_phone_two")
				, 1);
	}

	@Override
	public void emailFindSuccess(String msg) {
		dismissProgressDialog();
		LogProxy.i(TAG, msg);
		showForgotPwdDialog(getString("bjmgf_sdk_bind_email_first") + msg + getString("bjmgf_sdk_bind_email_two")
				, 2);
	}


	@Override
	public void mobileAndEmailFindSuccess(String phone, String email) {
		dismissProgressDialog();
		LogProxy.i(TAG, email + "  " + phone);
		// When both methods are bound, the choice moves to the splash page, which receives only
		// the account under "account".
		FindPwdSplashView splash = new FindPwdSplashView(context, manager, activity);
		Map<String, Object> params = new HashMap<>();
		params.put("account", currentAccount);
		splash.putParams(params);
		manager.replacePage(splash);

	}

	@Override
	public void findMobileAndEmailNull() {
		dismissProgressDialog();
		LogProxy.i(TAG, null);
		// The format string gets the current public number from BJMGFSDKTools as its argument.
		// Type 3 makes the dialog open the appeal page.
		showForgotPwdDialog(String.format(getString("bjmgf_sdk_no_bind_email_and_mobile")
				, BJMGFSDKTools.getInstance().getCurrentPublicNumber(context)), 3);
	}

	@Override
	public void getVerifyMobileKey(String mobileKey) {
		dismissProgressDialog();
		LogProxy.i(TAG, "getVerifyMobileKeySuccess");
		// The next page receives the key under "mobileKey" together with the same account.
		// FindResetPwdView reads this key name to choose the phone path.
		Map<String, Object> params = new HashMap<>();
		params.put("mobileKey", mobileKey);
		params.put("account", currentAccount);
		FindPwdByPhone phone = new FindPwdByPhone(context, manager, activity);
		phone.putParams(params);
		manager.replacePage(phone);
	}

	@Override
	public void getVerifyEmailKey(String emailKey) {
		dismissProgressDialog();
		LogProxy.i(TAG, "getVerifyEmailKeySuccess");
		Map<String, Object> params = new HashMap<>();
		params.put("emailKey", emailKey);
		params.put("account", currentAccount);
		FindPwdByEmail email = new FindPwdByEmail(context, manager, activity);
		email.putParams(params);
		manager.replacePage(email);
	}

	@Override
	public void showError(String msg, int code, String extra) {
		dismissProgressDialog();
		// Only the message and code go to dealErrorCode; extra is not shown.
		BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
	}

	@Override
	public void showSuccess() {

	}

	// type: 1 = recover by phone, 2 = recover by email, 3 = open the password appeal page
	public void showForgotPwdDialog(String messages, final int type) {
		TipsDialogUtil.getInstance().showBaseDialog(context,getString("bjmgf_sdk_warn_title"),messages,getString("bjmgf_sdk_dock_dialog_btn_ok_str"),getString("bjmgf_sdk_dock_dialog_btn_cancel_str"));
		// The recovery actions run from negativeChoice, while postiveChoice does nothing.
		// TipsDialogUtil decides which on-screen button triggers which callback.
		TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
			@Override
			public void negativeChoice() {
				switch (type) {
					case 1:
						// Both code requests use currentAccount as it was set by the last click on
						// the next button.
						mIPswFindNewPresenter.getVerifyCode(context, currentAccount);
						break;
					case 2:
						mIPswFindNewPresenter.getEmailVerifyCode(context, currentAccount);
						break;
					case 3:
						// The appeal page opens as a separate activity with extra "type" set to
						// "pwd". This page stays where it is.
						Intent intent = new Intent(context, PasswordAppealsWebViewActivity.class);
						intent.putExtra("type", "pwd");
						context.startActivity(intent);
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
