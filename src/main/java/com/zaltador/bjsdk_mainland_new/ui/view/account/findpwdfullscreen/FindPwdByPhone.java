/*
 * Runs the password-recovery step where the user types a six-digit SMS code, with a 60-second wait
 * before another code can be requested. onCreateView reads the "account" and "mobileKey" params,
 * binds the views, disables the resend button and starts a polling task tagged with TAG. Tick
 * events count resendTime down on the button, and the timeout event enables it again. Presenter
 * results come back through showSuccess, showError, getVerifyMobileKey and checkVerifyCodeSuccess.
 * Error code 14001 opens a VerifyCodeCheckDialog whose outcome is sent back into the same
 * callbacks, and a successful check hands mobileKey and the code to FindResetPwdView.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.ICheckVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.PollingTaskUtil;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeNotAcceptDialog;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;

import java.util.HashMap;
import java.util.Map;

public class FindPwdByPhone extends BaseActivityPage implements ICheckVerifyCodeView, IPswFindView{

    /**
     * Tag given to the polling task; both event handlers skip tick events, and most timeout work,
     * that come from tasks with another tag.
     */
    private final String TAG = "FindPwdByPhone";

    private final int Timeout_Max = 60;

    private int period = 1000;

    private int delay = 0;

    /**
     * 1000 ms × 60 = 60000 ms, the full countdown after which the timeout event is posted.
     */
    private int maxTime = period * Timeout_Max;

    /**
     * Seconds shown on the resend button. Ticks lower it, and a timeout or a freshly delivered
     * mobileKey sets it back to Timeout_Max.
     */
    private int resendTime = Timeout_Max;
    private RelativeLayout mBackLayout = null;
    private TextView mHintOne;
    private Button mCompleteButton;
    private ClearEditTextFullScreen mCodeEditText = null;
    private Button mGetVerifyCodeButton = null;
    private TextView notReceiveCode;
    private TextView mTitleTextView;
    private String currentAccount = "";
    /**
     * Key the typed code is checked against. It is first read from the page params and then
     * replaced each time getVerifyMobileKey delivers a new one.
     */
    private String mobileKey;
    private PswFindNewPresenterImpl mIPswFindNewPresenter;
    
    public FindPwdByPhone(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_account_checkphone"), context, manager, activity);
    }
    /**
     * Logs a back event for this page every time it is detached.
     */
    @Override
    public void onDetach() {
    	super.onDetach();
    	AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(
    		context, "bjmgf_sdk_find_password_phone_check_page",
    		"bjmgf_sdk_back", "");	
    }

    /**
     * Builds the presenter that the resend and complete buttons call, and logs the page view.
     */
    @Override
    public void setView() {
    	mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
    	AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
    		"bjmgf_sdk_find_password_phone_check_page", "",
    		"");
    }

    @Override
    public void onCreateView(View view) {        
        mHintOne = (TextView) view.findViewById(
        		ReflectResourceId.getViewId(context, "bjmgf_sdk_bind_phone_checkCode_mhintone"));
        mBackLayout = (RelativeLayout) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_checkphone_backLlId"));
        mTitleTextView = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_messageTextViewId"));
        mCompleteButton = (Button) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_manager_checkphone_completeId"));
        mGetVerifyCodeButton = (Button) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_check_phone_getVerifyCodeBtnId"));
        mCodeEditText = (ClearEditTextFullScreen) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_checkphone_editTextId"));
        notReceiveCode = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_modify_code_not_receiver_tv"));       
        currentAccount = (String) getParams().get("account");
        // Read before the hint text is built and before any listener can fire, because both of
        // them use it.
        mobileKey = (String) getParams().get("mobileKey");
        mTitleTextView.setText(getString("bjmgf_sdk_register_dialog_checkPhoneBtnStr"));
        // Appends the mobileKey, as formatted by StringUtility.getMobileKey, after the layout's
        // own hint text.
        mHintOne.setText(mHintOne.getText() + " " + StringUtility.getMobileKey(mobileKey, 1));
        // Opens a dialog for users who did not get the SMS; this does not affect the countdown.
        notReceiveCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new VerifyCodeNotAcceptDialog(context).show();
				
			}
		});
        // The button stays disabled until the countdown started at the end of this method times
        // out.
        initPollingRsendTv(true);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Polling is suspended before going back, so ticks stop updating this page.
    			PollingTaskUtil.getDefault().suspendGlobalPolling();
    			manager.previousPage();
    		}
    	});        
        mGetVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Skips taps that come too close to the previous one, so quick repeated taps do
				// not send several code requests.
				if (!Utility.isFastDoubleClickShortTime()) {
					showProgressDialog();
	                // The result arrives through getVerifyMobileKey, showSuccess or showError, and
	                // each of them dismisses the progress dialog.
	                mIPswFindNewPresenter.getVerifyCode(context, currentAccount);
				}
			}
		});        
        mCompleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the code only when it is exactly six characters long. For example,
				// "1234567" shows the wrong-code toast, and blank input shows the prompt to enter
				// a code.
				if (mCodeEditText.getEditText().length() == 6) {					
							showProgressDialog();
							mIPswFindNewPresenter.checkVerifyCode(
									context, mobileKey, mCodeEditText.getEditText());
							
						
				} else if (StringUtility.isEmpty(mCodeEditText.getEditText()
						.trim())) {
					ToastUtil.showMessage(
							context,
							getString("bjmgf_sdk_please_input_modify_code"), true);								
				} else {
					ToastUtil.showMessage(
							context,
							getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"), true);					
				}		
			}
		});
        PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime,
    			TAG);
        super.onCreateView(view);        

    }
    
    /**
     * On each of this page's ticks, it lowers resendTime by one, keeps the button disabled and
     * shows the remaining seconds; after ten ticks the text shows 50.
     */
    public void onEventMainThread(PollingTaskUtil.PollingExecuteEvent event) {
		if (event.getTaskTag().equals(TAG)) {
			resendTime--;
			initPollingRsendTv(true);
			mGetVerifyCodeButton.setText(resetTimeText());
		}
	}

	/**
	 * resendTime is reset even when the timeout belongs to another tag, but the button is enabled
	 * and relabelled only for this page's own task.
	 */
	public void onEventMainThread(PollingTaskUtil.PollingTimeoutEvent event) {
		resendTime = Timeout_Max;
		if (event.getTaskTag().equals(TAG)) {
			initPollingRsendTv(false);
			mGetVerifyCodeButton.setText(getString("bjmgf_sdk_floatWindow_accountManager_resendStr"));	
		}
	}
    
    /**
     * Puts the current resendTime into the countdown string resource to make the button label.
     */
    private String resetTimeText() {
		return String.format(
				context.getResources().getString(
						ReflectResourceId.getStringId(context,
								"bjmgf_sdk_floatWindow_accountManager_checkPhone_receiveCodeToastRightStr")),
				resendTime);
	}

	/**
	 * true disables the button and shows the red not-enabled background; false enables it with the
	 * blue selector.
	 */
	private void initPollingRsendTv(boolean disenable) {
		mGetVerifyCodeButton.setEnabled(!disenable);
		mGetVerifyCodeButton
				.setBackgroundResource(disenable ? ReflectResourceId
						.getDrawableId(context,
								"bjmgf_sdk_btn_red_not_enable_small")
						: ReflectResourceId.getDrawableId(context,
								"bjmgf_sdk_blue_button_small_selector"));
	}
    
    @Override
	public void showError(String msg, int code, String response) {
		dismissProgressDialog();
		// For 14001 a VerifyCodeCheckDialog is shown, and its outcome is sent back into this page.
		// A new mobileKey goes through getVerifyMobileKey, which restarts the countdown, and a
		// further failure comes back into this method. Every other code goes to the shared SDK
		// error handler.
		if (code == 14001) {
			VerifyCodeCheckDialog mDialog = new VerifyCodeCheckDialog(context, 10, msg,  new IDealVerifyCode() {
			
				@Override
				public void onSuccess(String mobileKey) {					
					getVerifyMobileKey(mobileKey);
					
				}
				
				@Override
				public void onError(String msg, int code, String response) {
					// A failure from the dialog goes through the same branching again, so another
					// 14001 opens a new dialog.
					showError(msg, code, response);					
				}
			});
			mDialog.show();
		} else {
			BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
		}
	}

	@Override
	public void showSuccess() {
		dismissProgressDialog();
		// Confirms with a toast that the SMS was sent.
		ToastUtil.showMessage(
				context,
				context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_sendMessageSuccessedStr")),
				true);
	}
	
	@Override
	public void checkVerifyCodeSuccess() {
		dismissProgressDialog();
		// Stops the countdown before this page is replaced by the reset-password page.
		PollingTaskUtil.getDefault().suspendGlobalPolling();		
		Map<String, Object> params = new HashMap<String, Object>();
		// FindResetPwdView receives the key and the code that the server has just accepted.
		params.put("mobileKey", mobileKey);
		params.put("checkCode", mCodeEditText.getEditText());
		FindResetPwdView view = new FindResetPwdView(context, manager, activity);
		view.putParams(params);
		manager.replacePage(view);
	}

	@Override
	public void getVerifyMobileKey(String mobileKey) {
		dismissProgressDialog();
		ToastUtil.showMessage(context, getString("bjmgf_sdk_get_verifycode"),
				true);
		// Puts the countdown back to 60 and starts a new polling task for the code just requested.
		resendTime = Timeout_Max;
		PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime,
				TAG);
		// Stored last, so the complete button checks codes against this newly issued key.
		this.mobileKey = mobileKey;
	}
}
