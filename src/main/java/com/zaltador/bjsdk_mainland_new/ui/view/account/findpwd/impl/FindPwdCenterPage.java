/*
 * Runs the first step of password recovery inside an SDK dialog. The user enters an account, and
 * the page asks the presenter which recovery routes that account has. The presenter answers
 * through one of the view callbacks. Depending on the callback, the page shows a tips dialog
 * (mobile only, email only, or neither) or pushes a follow-up page carrying the account and any
 * verification key. currentAccount is captured when Next is pressed and reused by every later
 * callback. The presenter is created in setView, so Next only works once that has run.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPsFindOptionView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen.ForgotAccountPage;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.WelcomeDialog;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPwdCenterPage extends BaseDialogPage implements IPsFindOptionView,
		 IPswFindView, IPswFindByEmailView {

	
	private final String TAG = "FindPwdCenterPage";
	
	private Button mNextStepButton;
	private TextView mForgetAccount;
	private ClearEditText mAccountEditText;
	
	private IPswFindNewPresenter mIPswFindNewPresenter;
	
	/**
	 * Stays empty until Next is pressed with non-empty input; later callbacks put this captured
	 * value, not the live edit text, into the next page's params.
	 */
	private String currentAccount = "";
	
	public FindPwdCenterPage(Context context, PageManager pageManager,
			BJMGFDialog baseDialog) {
		super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_find_password_page"), context, pageManager,
				baseDialog);
	}

	@Override
	public void onCreateView(View rootView) {
		mNextStepButton = (Button) rootView.findViewById(ReflectResourceId
				.getViewId(context, "bjmgf_sdk_find_password_nextStepBtnId"));
		mAccountEditText = (ClearEditText) rootView.findViewById(ReflectResourceId
				.getViewId(context, "bjmgf_sdk_find_pwd_nameEditTextId"));
		mForgetAccount = (TextView) rootView.findViewById(ReflectResourceId
				.getViewId(context, "bjmgf_sdk_account_login_forgetPasswordTextViewId"));
		mForgetAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a separate BJMGFActivity whose page is named by ForgotAccountPage's
				// canonical class name in the extra; this dialog is not dismissed here.
				BJMGFActivity.canLandscape = true;
				Intent intent = new Intent(context, BJMGFActivity.class);
			    intent.putExtra("Page_Class_Name_Key",ForgotAccountPage.class.getCanonicalName());
			    context.startActivity(intent);
			}
		});
		mNextStepButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentAccount = mAccountEditText.getEditText();
				// Empty input only shows a toast, so no request is sent and no progress dialog is
				// opened.
				if (StringUtility.isEmpty(currentAccount)) {
					ToastUtil.showMessage(context, getString("bjmgf_sdk_find_password_inputContentEditTextStrNew"),true);
					return;
				}
				// Repeated taps inside the double-click window are ignored, keeping one request
				// and one progress dialog per real click.
				if (!Utility.isFastDoubleClick()) {
					showProgressDialog();
					mIPswFindNewPresenter.findPwdOption(context, currentAccount);
				}
			}
		});
		BJMGFSDKTools.getInstance().setInputTextSize(mAccountEditText.getEdit());
		// Called after both listeners and the text size are set.
		super.onCreateView(rootView);
	}

	@Override
	public void setView() {
		mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
	}

	@Override
	public void showError(String message, int code, String detail) {
		dismissProgressDialog();
		if (code == 14001) {
			// 需要验证码
			new VerifyCodeCheckDialog(context,
					10, message,
					new IDealVerifyCode() {

						@Override
						public void onSuccess(String ticket) {
							getVerifyMobileKey(ticket);
						}

						@Override
						public void onError(String message, int code,
								String detail) {
							showError(message, code, detail);
						}
					}).show();
		} else {
			BaseSdkTools.getInstance().dealErrorCode(context,message, code);
		}
	}
	
	@Override
	public void showSuccess() {
		dismissProgressDialog();
	}
	
	/**
	 * Flag 1 closes the hosting dialog. Flag 3 closes it and shows a WelcomeDialog on the SDK's
	 * default activity. Any other flag is only logged.
	 */
	public void onEventMainThread(BaseReceiveEvent event) {
		LogProxy.d(TAG, "onEventMainThread:"+event.getFlag());
		if (event.getFlag() == 1) {
			// 修改密码成功
			dialog.dismiss();
		}else if (event.getFlag() == 3) {
			dialog.dismiss();
			WelcomeDialog welcomeDialog = new WelcomeDialog(BJMGFSdk.getDefault().activity);
			welcomeDialog.show();
		}
	}

	@Override
	public void mobileFindSuccess(String mobile) {
		dismissProgressDialog();
		LogProxy.i(TAG, mobile);
		// The mobile value is wrapped between two string resources. Type 1 makes the dialog's
		// negative button request a mobile code.
		String phone = getString("bjmgf_sdk_bind_phone_first") + mobile+getString("bjmgf_sdk_bind_phone_two");
		showForgotPwdDialog(phone, 1);
	}

	@Override
	public void emailFindSuccess(String result) {
		dismissProgressDialog();
		LogProxy.i(TAG, result);
		String email = getString("bjmgf_sdk_bind_email_first") + result + getString("bjmgf_sdk_bind_email_two");
		// Type 2 makes the negative button request an email code instead.
		showForgotPwdDialog(email, 2);
	}

	@Override
	public void mobileAndEmailFindSuccess(String mobile, String email) {
		dismissProgressDialog();
		LogProxy.i(TAG, email+"  "+mobile);
		// When both routes exist, the choice moves to FindPwdSplashPage, which receives only the
		// account.
		FindPwdSplashPage findPwdSplashPage = new FindPwdSplashPage(context, manager,dialog);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", currentAccount);
		findPwdSplashPage.putParams(params);
		manager.addPage(findPwdSplashPage);
	}

	@Override
	public void findMobileAndEmailNull() {
		dismissProgressDialog();
		LogProxy.i(TAG, null);
		// The public number fills the placeholder in the format resource. Type 3 yields a dialog
		// with no cancel text.
		String result = BJMGFSDKTools.getInstance().getCurrentPublicNumber(context);
		result = String.format(getString("bjmgf_sdk_no_bind_email_and_mobile"), result);
		showForgotPwdDialog(result, 3);
	}
	
	/**
	 * Type 1 is mobile, 2 is email, 3 is neither. The choice listener is installed on the shared
	 * TipsDialogUtil instance after the dialog is shown, replacing any earlier listener. The
	 * positive button does nothing; only the negative button sends a request, and only for types 1
	 * and 2.
	 */
	public void showForgotPwdDialog(String desc,final int type) {
		if (type == 3) {
			TipsDialogUtil.getInstance().showBaseDialog(context, getString("bjmgf_sdk_warn_title"),
					desc, getString("bjmgf_sdk_dock_dialog_btn_ok_str"), "");
		} else {
			TipsDialogUtil.getInstance().showBaseDialog(context, getString("bjmgf_sdk_warn_title"),
					desc,getString("bjmgf_sdk_dock_dialog_btn_ok_str"), getString("bjmgf_sdk_dock_dialog_btn_cancel_str"));
		}
		TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
			
			@Override
			public void postiveChoice() {
				
			}
			
			@Override
			public void negativeChoice() {
				// Uses the short-time guard, so quick repeat presses send a single code request.
				if (!Utility.isFastDoubleClickShortTime()) {
					if (type == 1) {
						mIPswFindNewPresenter.getVerifyCode(context, currentAccount);
					} else if (type == 2) {
						mIPswFindNewPresenter.getEmailVerifyCode(context, currentAccount);
					}
				}
			}
		});
	}

	@Override
	public void getVerifyMobileKey(String key) {
		dismissProgressDialog();
		LogProxy.i(TAG, "getVerifyMobileKeySuccess");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobileKey", key);
		params.put("account", currentAccount);
		FindPwdCheckPage findPwdCheckPage = new FindPwdCheckPage(context, manager,dialog);
		findPwdCheckPage.putParams(params);
		manager.addPage(findPwdCheckPage);
	}

	@Override
	public void getVerifyEmailKey(String key) {
		dismissProgressDialog();
		LogProxy.i(TAG, "getVerifyEmailKeySuccess");
		ToastUtil.showMessage(context, getString("bjmgf_sdk_getemail_verifycode_success"), true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("emailKey", key);
		params.put("account", currentAccount);
		FindPwdEmailCheckPage findPwdEmailCheckPage = new FindPwdEmailCheckPage(context, manager,dialog);
		findPwdEmailCheckPage.putParams(params);
		manager.addPage(findPwdEmailCheckPage);
	}
}
