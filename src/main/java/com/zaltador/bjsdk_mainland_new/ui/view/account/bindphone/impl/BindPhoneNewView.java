/*
 * Binds a phone number to the current account with an SMS code, inside a page hosted by the SDK's
 * page manager. setView creates the presenter with this page as its callback target, and
 * onCreateView wires the buttons. The get-code button asks the presenter for an SMS, and each
 * success callback starts a polling countdown tagged with TAG. The tick and timeout events,
 * delivered on the main thread, drive the button's label and enabled state. The complete button
 * submits phone and code; bindPhoneSuccess stops polling, records the new mobile, posts an event
 * and returns to a fresh account center page.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindaccount.BindAccountFullView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.IBindPhoneView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.AccountCenterView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.register.IAskMobileVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTaskUtil;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeNotAcceptDialog;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;

public class BindPhoneNewView extends BaseActivityPage implements IBindPhoneView, IAskMobileVerifyCodeView {
	/**
	 * Used as the polling task tag; the tick and timeout handlers act only on events whose tag
	 * equals this value.
	 */
	private final String TAG = BindPhoneNewView.class.getSimpleName();
	private final int Timeout_Max = 60;//超时次数
	/**
	 * period, delay and maxTime are passed together to startPollingTask; 60000 ms at one tick per
	 * 1000 ms gives 60 ticks, matching the 60-second resendTime.
	 */
	private final int period = 1000;//时间间隔--1秒
	private final int delay = 0;//首次执行时间
	private final int maxTime = 60000;//毫秒数
	/**
	 * Remaining seconds before a resend is allowed. It is lowered by one per tick and reset to 60
	 * on every send success and on timeout.
	 */
	private int resendTime = 60;//重发时间 秒数
	
	private RelativeLayout mBackLayout = null;
	private ClearEditTextFullScreen mPhoneEditText = null;
	private ClearEditTextFullScreen mCodeEditText = null;
	private Button mGetVerifyCodeButton = null;
	private Button mCompleteButton;
	private TextView notReceiveCode;
	private TextView txtBindAccount;
	private TextView mHintOne;
	private View keyboardView;
	
	/**
	 * Assigned in setView, and dereferenced by the get-code and complete click handlers, so
	 * setView must have run before either button is clicked.
	 */
	private IAccountCenterPresenter iAccountCenterPresenter;
	
	 public BindPhoneNewView(Context context, PageManager manager,BJMGFActivity activity) {
		 super(ReflectResourceId.getLayoutId(context,
					"bjmgf_sdk_bindphone_new"), context, manager, activity);
	 }
	 
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setView() {
		AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_inputbindphone_page", "", "");
		// Passing this lets the presenter report back through showSuccess, showError,
		// bindPhoneSuccess, MobileVerifyCodeSuccess and mobileVerifyCodeError.
		iAccountCenterPresenter = new AccountCenterPresenterImpl(context,this);
	}
	
	@Override
	public void onCreateView(View view) {
		mHintOne = (TextView) view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_bind_phone_checkCode_mhintone"));
		mBackLayout = (RelativeLayout) view.findViewById(ReflectResourceId.getViewId(context,
				"bjmgf_sdk_float_account_manager_checkphone_backLlId"));
		mCompleteButton = (Button) view.findViewById(ReflectResourceId.getViewId(context,
				"bjmgf_sdk_account_manager_checkphone_completeId"));
		mGetVerifyCodeButton = (Button) view
				.findViewById(ReflectResourceId.getViewId(context,
						"bjmgf_sdk_check_phone_getVerifyCodeBtnId"));
		mPhoneEditText = (ClearEditTextFullScreen) view
				.findViewById(ReflectResourceId
						.getViewId(context,
								"bjmgf_sdk_float_account_manager_bindphone_editTextId"));
		mCodeEditText = (ClearEditTextFullScreen) view
				.findViewById(ReflectResourceId
						.getViewId(context,
								"bjmgf_sdk_float_account_manager_checkphone_editTextId"));
		
		keyboardView = view.findViewById(ReflectResourceId.getViewId(context,
				"bjmgf_sdk_float_account_manager_checkphone_keyboard"));
		
		notReceiveCode = (TextView) view.findViewById(ReflectResourceId
				.getViewId(context, "bjmgf_sdk_modify_code_not_receiver_tv"));
		txtBindAccount = (TextView) view.findViewById(R.id.bjmgf_sdk_account_manager_checkphone_bindaccount);

		notReceiveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_inputbindphone_page", "bjmgf_sdk_modify_code_not_receiver_tv", "");
                VerifyCodeNotAcceptDialog dialog = new VerifyCodeNotAcceptDialog(context);
                dialog.show();
            }
        });
		
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_inputbindphone_page", "bjmgf_sdk_back", "");
				// Stops the resend countdown before leaving. The page then pops back when a
				// previous page exists, or quits when this page is the first.
				PollingTaskUtil.getDefault().suspendGlobalPolling();
				if(manager.getPreviousPage() != null){
					manager.previousPage();
				}else{
					quit();
				}
			}
		});
		
		// The bind-account link is made visible only for trial-play users; otherwise it keeps its
		// layout visibility.
		if (BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
			txtBindAccount.setVisibility(View.VISIBLE);
		}
		
		txtBindAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_inputbindphone_page", "bjmgf_sdk_splash_haved_btn","");
				BindAccountFullView  bindAccountView = new BindAccountFullView(context,manager,activity);
				manager.addPage(bindAccountView);
			}
		});

		mGetVerifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops rapid repeat clicks so a double tap cannot send two SMS requests.
				if(Utility.isFastDoubleClickShortTime()){
					return;
				}
				if(!StringUtility.checkPhoneNumberFormat(context, mPhoneEditText.getEditText())){
					return;
				}
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_inputbindphone_page", "bjmgf_sdk_check_phone_getVerifyCodeBtnId" ,"");
				// The progress dialog opened here is closed by whichever presenter callback
				// answers: showSuccess, MobileVerifyCodeSuccess, showError or
				// mobileVerifyCodeError.
				showProgressDialog();
				iAccountCenterPresenter.getSmsCodeByBindPhone(context, mPhoneEditText.getEditText());
			}
		});
		
		mCompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtility.checkPhoneNumberFormat(context, mPhoneEditText.getEditText())){
					return;
				}
				//验证码
				if (StringUtility.isEmpty(mCodeEditText.getEditText().trim())) {
					ToastUtil.showMessage(context,
							getString("bjmgf_sdk_please_input_modify_code"), true);
					return;
				}
				if (mCodeEditText.getEditText().trim().length() != 6) {
					ToastUtil.showMessage(context,
							getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"), true);
					return;
				}
				
				AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_inputbindphone_page",
						"bjmgf_sdk_account_manager_checkphone_completeId", "" );
				showProgressDialog();
				iAccountCenterPresenter.bindPhone(context,mPhoneEditText.getEditText(), mCodeEditText.getEditText().trim());
			}
		});
		super.onCreateView(view);
	}

	/**
	 * Each tick lowers resendTime, keeps the button disabled and shows the seconds left. Right
	 * after a send, resendTime is 60, so the first tick displays 59.
	 */
	public void onEventMainThread(PollingTaskUtil.PollingExecuteEvent event) {
		if(event.getTaskTag().equals(TAG)){
			resendTime -= 1;
			initPollingRsendTv(true);
			mGetVerifyCodeButton.setText(resetTimeText());
		}
	}
	
	/**
	 * resendTime is reset to 60 before the tag check, so any timeout resets it. Only this page's
	 * timeout re-enables the button and switches its label to the resend text.
	 */
	public void onEventMainThread(PollingTaskUtil.PollingTimeoutEvent event) {
		resendTime = 60;
		if(event.getTaskTag().equals(TAG)){
			initPollingRsendTv(false);
			mGetVerifyCodeButton.setText(getString("bjmgf_sdk_acc_phone_login_resend"));
		}
	}
	
	/**
	 * Formats the countdown string resource with resendTime as its argument.
	 */
	private String resetTimeText() {
		return String.format(
				context.getResources().getString(ReflectResourceId.getStringId(context,
						"bjmgf_sdk_floatWindow_accountManager_checkPhone_receiveCodeToastRightStr")),
				resendTime);
	}

	/**
	 * disable means the countdown is running. True disables the button and applies the not-enabled
	 * drawable; false re-enables it with the blue selector.
	 */
	private void initPollingRsendTv(boolean disable) {
		mGetVerifyCodeButton.setEnabled(!disable);
		mGetVerifyCodeButton.setBackgroundResource(disable ? ReflectResourceId.getDrawableId(
				context, "bjmgf_sdk_btn_red_not_enable_small") : ReflectResourceId.getDrawableId(
						context, "bjmgf_sdk_blue_button_big_selector"));
	}

	
	
	
	/**
	 * Error code 14001 opens a VerifyCodeCheckDialog. Its success continues as a successful send
	 * via showSuccess, and its error re-enters this method, so another 14001 opens a new dialog.
	 * Every other code goes to dealErrorCode.
	 */
	@Override
	public void showError(String error, int errCode,String message) {
		dismissProgressDialog();
		if(errCode==14001){
			VerifyCodeCheckDialog dialog = new VerifyCodeCheckDialog(context, 18, error, new IDealVerifyCode() {
				
				@Override
				public void onSuccess(String data) {
					showSuccess();
				}
				
				@Override
				public void onError(String error, int errCode,String message) {
					showError(error, errCode,message);
				}
			});
			dialog.show();
		}else{
			BaseSdkTools.getInstance().dealErrorCode(context, error, errCode);
		}
	}
	
	/**
	 * Treats the SMS as sent: shows a toast, resets the countdown to 60 and starts polling under
	 * TAG. This is the path taken after the check dialog succeeds.
	 */
	@Override
	public void showSuccess() {
		dismissProgressDialog();
		ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);
		resendTime = 60;
		PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime, TAG);
	}
	
	/**
	 * Order matters here. Polling stops first so no tick touches this page, the stored bind mobile
	 * is updated before event 65 carries the number out, and only then is the page stack changed.
	 */
	@Override
    public void bindPhoneSuccess(String data) {
		dismissProgressDialog();
		PollingTaskUtil.getDefault().suspendGlobalPolling();
		BJMGFSDKTools.getInstance().changeCurrentBindMobile(context, mPhoneEditText.getEditText());
		eventBus.post(new BJMGFSdkEvent(65,mPhoneEditText.getEditText()));
		AccountCenterView view=new AccountCenterView(context, manager, activity);
		// A fresh account center page is built here rather than reused, so it is created after the
		// stored mobile has changed.
		manager.clearTopPage(view);
	}

	/**
	 * Same steps as showSuccess, plus a collection event that carries the presenter's data.
	 */
	@Override
	public void MobileVerifyCodeSuccess(String data) {
		dismissProgressDialog();
		ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")), true);
		resendTime = 60;
		PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime, TAG);
		AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,"bjmgf_sdk_new_phone_bind_send_msg_page","code_receiver_success", data);
	}

	/**
	 * Reports the failure as showError does. Since no countdown was started, the get-code button
	 * stays enabled for another try.
	 */
	@Override
	public void mobileVerifyCodeError(String errorTitle, int errCode) {
		showError(errorTitle, errCode, "");
	}

}
