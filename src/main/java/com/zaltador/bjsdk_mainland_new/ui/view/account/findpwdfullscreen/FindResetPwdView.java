/*
 * Completes password recovery by setting a new password. It reads "mobileKey" or "emailKey", plus
 * "checkCode", from params put by an earlier page, shows a hint built from the key, checks the
 * typed password, and sends the reset through the phone or email presenter call. A non-empty
 * mobileKey always wins over emailKey, both for the hint and for the request. onCreateView reads
 * params at once, so they must be put before the page is created. On success it stores a user name
 * in shared preferences, clears the find account, quits and switches account.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.ft_logger.LogProxy;

public class FindResetPwdView extends BaseActivityPage implements IBaseView {
	private RelativeLayout mBackLayout = null;
	private ClearEditTextFullScreen mPwdEditText = null;
	private Button mNextStep = null;
	private final String TAG = "FindResetPwdView";
	private IPswFindNewPresenter mIPswFindNewPresenter;
	private Button mGetVerifyCodeButton = null;
	private String email = "";
	private TextView mHintOne;
	public FindResetPwdView(Context context, PageManager manager, BJMGFActivity activity) {
		super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_reset_pwd_fullscreen"), context, manager
				, activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreateView(View contentView) {
		mHintOne = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindemail_tipsStr"));
		mBackLayout = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindphone_backLlId"));
		mGetVerifyCodeButton = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_check_phone_getVerifyCodeBtnId"));
		mPwdEditText = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindemail_editTextId"));
		mNextStep = contentView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_bindemail_nextId"));
		// The presenter is built here because setView is empty.
		mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
		// The hint places the key, passed through StringUtility.getMobileKey with argument 1,
		// between two string resources. With neither key set, the hint keeps its layout text.
		if (!StringUtility.isEmpty((String) getParams().get("mobileKey"))) {
			mHintOne.setText(getString("bjmgf_sdk_setpwd_warn_one_fulls") +
					StringUtility.getMobileKey((String) getParams().get("mobileKey"), 1)
					+ getString("bjmgf_sdk_setpwd_warn_two_fulls"));

		} else if (!StringUtility.isEmpty((String) getParams().get("emailKey"))) {
			mHintOne.setText(getString("bjmgf_sdk_setpwd_warn_one_fulls") +
					StringUtility.getMobileKey((String) getParams().get("emailKey")
							, 1) + getString("bjmgf_sdk_setpwd_warn_two_fulls"));
		}

		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.previousPage();
			}
		});
		mNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw input must pass checkPasswordValid first. On failure the click ends with
				// no dialog and no request.
				if (!StringUtility.checkPasswordValid(context,
						mPwdEditText.getEditText())) {
					return;
				}
				// All whitespace is removed after that check, so "ab c12" becomes "abc12". Only
				// this stripped value reaches the rule check and the request.
				String verifyFormatPwd = mPwdEditText.getEditText().replaceAll("\\s", "");
				// The password is judged against the account held as BJMGFSDKTools' find account,
				// not against the params.
				final boolean continueFlag = AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(context,BJMGFSDKTools.getInstance().getFindAccount(),verifyFormatPwd);

				if (!continueFlag) return ;
				showProgressDialog();
				LogProxy.i(TAG, getParams().get("mobileKey") + "  " + getParams().get("checkCode") + "  " + getParams().get("emailKey"));
				// Without a non-empty mobileKey the email path is taken even when emailKey is also
				// empty. Both paths send the same checkCode from params.
				if (!StringUtility.isEmpty((String) getParams().get("mobileKey"))) {
					mIPswFindNewPresenter.findPswReset(context,
							(String) getParams().get("mobileKey")
							, (String) getParams().get("checkCode")
							, verifyFormatPwd);
				} else {
					mIPswFindNewPresenter.findPswResetEmail(context,
							(String) getParams().get("emailKey")
							, (String) getParams().get("checkCode"), verifyFormatPwd);
				}


			}
		});
	}

	@Override
	public void setView() {

	}

	@Override
	public void showError(String msg, int code, String extra) {
		dismissProgressDialog();
		// Clears the progress dialog opened on click; extra is ignored.
		BaseSdkTools.getInstance().dealErrorCode(context, msg, code);

	}


	@Override
	public void showSuccess() {
		dismissProgressDialog();
		ToastUtil.showMessage(context, getString("bjmgf_sdk_floatWindow_accountManager_mofifypwdsuccess_relogin"), true);
		// Posts an event with code 1 and an empty payload to the page's eventBus before any state
		// is reset.
		eventBus.post(new BaseReceiveEvent<>(1, ""));

		if (!StringUtility.isEmpty((String) getParams().get("isFindFromFull"))) {
			SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", !BJMGFSDKTools.getInstance().getFindAccount().contains("@")?BJMGFSDKTools.getInstance().getFindAccount():"1");
		} else  if (BaseSdkTools.getInstance().getCurrentPassPort() != null) {
			if (BaseSdkTools.getInstance().getCurrentPassPort().getMobile() != null) {
				SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", BaseSdkTools.getInstance().getCurrentPassPort().getMobile());
			}else{
				SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", BaseSdkTools.getInstance().getCurrentPassPort().getPp());
			}

		}else {
			if (!TextUtils.isEmpty(BJMGFSDKTools.getInstance().getFindAccount())) {
				SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", !BJMGFSDKTools.getInstance().getFindAccount().contains("@")?BJMGFSDKTools.getInstance().getFindAccount():"1");
			}

		}

		// The find account is cleared only after the name above is written, because those branches
		// read it. quit runs before switchAccount starts the new login.
		activity.setNeedOpenDock(false);
		BJMGFSDKTools.getInstance().setFindAccount("");
		quit();
		BJMGFSdk.getDefault().switchAccount(context);
	}


}
