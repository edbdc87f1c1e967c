/*
 * Shows the phone-number registration page of a paged SDK dialog and runs its first step, which is
 * asking for a verification code for the entered number. Tapping the next button checks the number
 * and the agreement box, shows a progress dialog and hands the number to the mobile register
 * presenter. The presenter answers through MobileVerifyCodeSuccess, mobileVerifyCodeError or
 * showError. On success, GetPhoneVerifyCodeView is pushed with the number, while code 14001 opens
 * a check dialog whose result loops back into the same callbacks. A shared-preference flag for an
 * expired passport prefills the number once and is cleared when used or when going back.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.register.impl;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountMobileRegisterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountMobileRegisterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.login.impl.AccountLoginView;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ProtocolDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 新的手机注册
 */
public class NewPhoneRegisterView extends BaseDialogPage implements IAskMobileVerifyCodeView {
	private static final String TAG = "NewPhoneRegisterView";
	private TextView mTxtLogin;
	private TextView mTxtRegister;	
	private ClearEditText mPhoneNumberCet;
	private Button mNextButton;
	/**
	 * Created in the constructor with this page as its view, so presenter results arrive at this
	 * page's callback methods.
	 */
	private IAccountMobileRegisterPresenter mIAccountMobileRegisterPresenter = null;
	/**
	 * Bound in setView after the next button's listener is attached; that listener reads it only
	 * when tapped.
	 */
	private CheckBox checkBox;
	private TextView mProtocolTextView;
	private TextView tv_protocol;
	private View mBackView;
	private RelativeLayout rlyLoginAndRegister;
	public NewPhoneRegisterView(Context context, PageManager manager, BJMGFDialog dialog) {
		super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_new_phone_register_page"), context, manager, dialog);
		mIAccountMobileRegisterPresenter = new AccountMobileRegisterImpl(context, this);
	}

	@Override
	public void showError(String msg, int code, String data) {
		dismissProgressDialog();
		// 收集用户操作错误行为
		AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
				"bjmgf_sdk_new_phone_register_page", ViewConstants.sdk_event_failure, msg);
		// Code 14001 gets a VerifyCodeCheckDialog instead of the shared handler. On success the
		// page proceeds as if the code request had succeeded, with empty data. On failure the
		// error comes back here, so another 14001 opens the dialog again.
		if (code == 14001) {// 需要输入双维验证码
			IDealVerifyCode iDealVerifyCode = new IDealVerifyCode() {
				
				@Override
				public void onSuccess(String result) {
					MobileVerifyCodeSuccess("");
				}

				@Override
				public void onError(String msg, int code, String data) {
					showError( msg,  code,  data);
				}
			};
			VerifyCodeCheckDialog verifyCodeCheckDialog = new VerifyCodeCheckDialog(context, 63,msg,iDealVerifyCode);
			verifyCodeCheckDialog.show();
		}else {
			BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
		}
		LogProxy.i(TAG, "show error:" +msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes the dialog cancelable again each time this page becomes active.
		this.dialog.setCancelable(true);
	}
	
	@Override
	public void onCreateView(View page) {
		// These links are bound here, not in setView, which attaches their click listeners and so
		// needs them already set.
		mTxtLogin = (TextView) page.findViewById(R.id.bjmgf_sdk_account_mobile_page_login);
		mTxtRegister = (TextView) page.findViewById(R.id.bjmgf_sdk_account_mobile_page_register);
		rlyLoginAndRegister = (RelativeLayout) page.findViewById(R.id.bjmgf_sdk_account_mobile_loginregister_rly);
		if(!BJMGFSDKTools.getInstance().isShowPhoneLoginUI){
			// INVISIBLE, not GONE, so the hidden row still keeps its space in the layout.
			rlyLoginAndRegister.setVisibility(View.INVISIBLE);
		}
		super.onCreateView(page);
	}

	@Override
	public boolean canBack() {
		return super.canBack();
	}
	
	@Override
	public void setView() {
		// 收集进入手机注册界面事件(ok)
		AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
				"bjmgf_sdk_new_phone_register_page", "", "");
		tv_protocol = (TextView) getView("bjmgf_sdk_account_register_protocolTextViewId");
		// Same view that is later bound as mProtocolTextView and opens the protocol dialog; the
		// underline marks it as a link.
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_protocol.getPaint().setAntiAlias(true);
		mBackView = getView("bjmgf_sdk_back");
		// With no page beneath this one on the manager's stack there is nothing to go back to, so
		// the back control is hidden.
		if(manager.getStack().size() == 0) {
			hideBack();
		}
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收集点击返回事件
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
						"bjmgf_sdk_new_phone_register_page", "bjmgf_sdk_back", "");
				goBack();
			}
		});
		mTxtLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收集点击已有账号事件
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
						"bjmgf_sdk_new_phone_register_page", "bjmgf_sdk_splash_haved_btn", "");
				// Pushes the login page on top of this one; this page stays on the stack
				// underneath.
				AccountLoginView loginView = new AccountLoginView(context, manager, dialog);
				manager.addPage(loginView);
			}
		});
		
		mTxtRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收集手机快速注册事件
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
						"bjmgf_sdk_new_phone_register_page", "bjmgf_sdk_splash_register_btn", "");
				AccountRegisterView accountRegisterView = new AccountRegisterView(context, manager, dialog);
				manager.addPage(accountRegisterView);
			}
		});
		mPhoneNumberCet = (ClearEditText) getView("bjmgf_sdk_new_phone_register_phone_number");
		mNextButton = (Button) getView("bjmgf_sdk_new_phone_register_page_login_in_btn");
		
		//确定
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops a tap that follows another too quickly, so one press sends at most one
				// request.
				if (Utility.isFastDoubleClickShortTime())
					return;
				// 收集点击确定按钮事件(ok)
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
						"bjmgf_sdk_new_phone_register_page", "bjmgf_sdk_new_phone_register_nextStepBtnId", "");
				// Each failed check returns before showProgressDialog, so no progress dialog is
				// left open when nothing is sent.
				if(!StringUtility.checkPhoneNumberFormat(context, mPhoneNumberCet.getEditText())){
					return;
				}
				if(!checkBox.isChecked()){
					ToastUtil.showMessage(context,
							getString("bjmgf_sdk_register_pro_agree_warn"), true);
					return;
				}
				showProgressDialog();
				// The answer comes back through one of this page's callbacks, and each of them
				// dismisses the progress dialog.
				mIAccountMobileRegisterPresenter.getMobileLoginKey(context, mPhoneNumberCet.getEditText());
			}
		});
		
		checkBox = (CheckBox) getView("bjmgf_sdk_mobile_register_acc_checkBox");
		// The box is ticked by default only when the register-agree setting equals "0"; otherwise
		// the user must tick it before the next button sends anything.
		if(!checkBox.isChecked()){
			if(BaseDomainUtility.getInstance().getRegisterAgreePro(context).equals("0")){
				checkBox.setChecked(true);
			}
		}
		mProtocolTextView = (TextView) getView("bjmgf_sdk_account_register_protocolTextViewId");
		mProtocolTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ProtocolDialog(context).show();
			}
		});
		
		closeDialogView = (LinearLayout)getView("bjmgf_sdk_close_button");
		BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);
		// The close listener is attached only when the layout supplies the close view.
		if(closeDialogView!=null){
			closeDialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
						"bjmgf_sdk_new_phone_register_page", ViewConstants.bjmgf_sdk_closeId, "");
					dialog.dismiss();			    
			}
		});}
		// Prefill runs only when the expired flag is "1" and a local account list exists. For
		// example, with flag "1", an empty tourist flag, and the entry at clickPositionForExpired
		// being a non-try-play passport with a mobile set, that mobile fills the field.
		if(SpUtil.getStringValue(context, "CURR_PASSPORT_IS_EXPIRED",
				"")
				.equals("1")&&AccountSharePUtils.getLocalAccountList(context)!=null){
			try {
				// An index outside the list or a failed cast ends in the catch and leaves the
				// field as it was.
				PassPort passport = (PassPort) AccountSharePUtils.getLocalAccountList(context).get(BJMGFSDKTools.getInstance().clickPositionForExpired);
				// A non-empty tourist flag takes priority: the field is emptied and the tourist
				// flag reset, so this branch applies once.
				if(!SpUtil.getStringValue(context, "CURR_PASSPORT_IS_EXPIRED_FOR_TOURIST","").equals("")){
					mPhoneNumberCet.setEditText("");
					SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED_FOR_TOURIST","");
				}else if(null!=passport&&!BaseSdkTools.getInstance().isUserTryPlay(passport.getPp())&&passport.getMobile()!=null){
					mPhoneNumberCet.setEditText(passport.getMobile());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Cleared in finally so the prefill happens at most once per setting of the flag,
				// even when reading the account throws.
				SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
			}
			
		}
		BJMGFSDKTools.getInstance().setInputTextSize(mPhoneNumberCet.getEdit());
	}
	
	@Override
	public void MobileVerifyCodeSuccess(String data) {
		dismissProgressDialog();
		ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);			
		LogProxy.i(TAG, "MobileVerifyCodeSuccess :" +data);
		// 收集验证码获取成功
		AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
				"bjmgf_sdk_new_phone_register_send_msg_page", "code_receiver_success", data);
		// The number is read from the field at this moment and passed to the next page under the
		// key "mobile".
		GetPhoneVerifyCodeView getVerifyCodeView = new GetPhoneVerifyCodeView(context, manager, dialog);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mPhoneNumberCet.getEditText());
		getVerifyCodeView.putParams(params);
		manager.addPage(getVerifyCodeView);
	}

	@Override
	public void mobileVerifyCodeError(String msg, int code) {
		dismissProgressDialog();
		// 收集验证码获取错误
		AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
				"bjmgf_sdk_new_phone_register_page", ViewConstants.sdk_event_failure, msg);
		// Handled the same way as in showError: 14001 opens the check dialog, and any other code
		// goes to the shared error handler.
		if (code == 14001) {// 需要输入双维验证码
			IDealVerifyCode iDealVerifyCode = new IDealVerifyCode() {
				
				@Override
				public void onSuccess(String result) {
					MobileVerifyCodeSuccess("");
				}

				@Override
				public void onError(String msg, int code, String data) {
					showError( msg,  code,  data);
				}
			};
			VerifyCodeCheckDialog verifyCodeCheckDialog = new VerifyCodeCheckDialog(context, 63,msg,iDealVerifyCode);
			verifyCodeCheckDialog.show();
		}else {
			BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
		}
		LogProxy.i(TAG, "show error:" +msg);
	}

	@Override
	public void showSuccess() {
		// Only ends the progress dialog; moving to the next page happens in
		// MobileVerifyCodeSuccess.
		dismissProgressDialog();
	}
	@Override
	public void goBack(){
		super.goBack();
		// Clearing the expired flag on the way back keeps a later visit to this page from
		// prefilling the number again.
		SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
	}
	
	
}
