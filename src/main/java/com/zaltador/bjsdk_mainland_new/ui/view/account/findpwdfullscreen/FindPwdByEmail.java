/*
 * Runs the password-recovery step where the user types a six-digit code sent to an email address,
 * with a 60-second wait before a new code can be requested. onCreateView binds the views, reads
 * the "account" and "emailKey" page params, disables the resend button and starts a polling task
 * tagged with TAG. Each tick event counts resendTime down and relabels the button; the timeout
 * event enables it again. Requests go through the presenter, which answers through
 * getVerifyEmailKey, showError or checkVerifyCodeSuccess. The last of these stops polling and
 * passes emailKey and the typed code on to FindResetPwdView.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.findpwdfullscreen;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.IPswFindNewPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.findpwd.impl.PswFindNewPresenterImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.ICheckVerifyCodeView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.findpwd.IPswFindByEmailView;
import com.zaltador.bjsdk_mainland_new.utils.PollingTaskUtil;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;

import java.util.HashMap;
import java.util.Map;

public class FindPwdByEmail extends BaseActivityPage implements ICheckVerifyCodeView,IPswFindByEmailView{

    /**
     * Tag given to the polling task, so tick and timeout events from other pages' tasks can be
     * told apart from this page's own.
     */
    private final String TAG = "FindPwdByEmail";

    private final int Timeout_Max = 60;

    private int period = 1000;

    private int delay = 0;

    /**
     * The whole countdown in milliseconds: 1000 ms per tick × 60 ticks = 60000 ms, after which the
     * timeout event arrives.
     */
    private int maxTime = period * Timeout_Max;

    /**
     * Seconds left before a new code may be requested; it goes down by one per tick and goes back
     * to Timeout_Max on timeout or when a new key arrives.
     */
    private int resendTime = Timeout_Max;
    private RelativeLayout mBackLayout = null;
    
    private Button mNextStep;
    private ClearEditTextFullScreen mCodeEditText = null;
    private Button mGetVerifyCodeButton = null;
    /**
     * Address from the "account" param; it is sent with each resend request.
     */
    private String email = "";
    /**
     * Key the code check is done against. It starts as the "emailKey" param and is replaced by the
     * key returned after each resend.
     */
    private String emailKey;
    private TextView mTitle;
    private TextView mHintOne;    
    private IAccountCenterPresenter iAccountCenterPresenter;
    private IPswFindNewPresenter mIPswFindNewPresenter;

    
    public FindPwdByEmail(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_account_email_checkcode"), context, manager, activity);

    }
    
    /**
     * Logs a back event for this page whenever it is detached, however the user left it.
     */
    @Override
    public void onDetach() {
    	super.onDetach();
    	AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(
    		context, "bjmgf_sdk_find_password_email_check_page",
    		"bjmgf_sdk_back", "");	
    }

    /**
     * Creates the presenters that every button action below depends on, and logs that this page
     * was shown.
     */
    @Override
    public void setView() {       
    	iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    	mIPswFindNewPresenter = new PswFindNewPresenterImpl(context, this);
    	AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context,
    		"bjmgf_sdk_find_password_email_check_page", "",
    		"");
    }

    @Override
    public void onCreateView(View view) {                
        mTitle = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_messageTextViewId"));
        mHintOne = (TextView) view.findViewById(
        		ReflectResourceId.getViewId(context, "bjmgf_sdk_float_account_manager_bindemail_tipsStr"));
        mBackLayout = (RelativeLayout)view.findViewById
        		(ReflectResourceId.getViewId(context, 
        		"bjmgf_sdk_account_manager_bindemail_backLlId"));
        mGetVerifyCodeButton = (Button) view.findViewById(
        		 ReflectResourceId.getViewId(context, 
        		 "bjmgf_sdk_check_bindemail_getVerifyCodeBtnId"));
        mCodeEditText = (ClearEditTextFullScreen) view.findViewById(
        		ReflectResourceId.getViewId(context, 
        		"bjmgf_sdk_float_account_manager_bindemail_editTextId"));
        mNextStep = (Button) view.findViewById(
        		ReflectResourceId.getViewId(context, 
        		"bjmgf_sdk_account_manager_bindemail_nextId"));
        // The params are set by the page that opened this one; a missing "account" leaves email
        // null, and the resend request is then sent without an address.
        email = (String)getParams().get("account");        
        // Appends the emailKey, as formatted by StringUtility.getMobileKey, to the layout's own
        // hint text.
        mHintOne.setText(mHintOne.getText() + " "
			+ StringUtility.getMobileKey((String) getParams().get("emailKey"),
					1));    
        mTitle.setText(getString("bjmgf_sdk_forgot_pwd_check_email")); 
        // The resend button starts disabled because the countdown is started at the end of this
        // method.
        initPollingRsendTv(true);        
        mBackLayout.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Stops polling before going back, so tick events no longer update a page that is
    			// gone.
    			PollingTaskUtil.getDefault().suspendGlobalPolling();
    			manager.previousPage();
    		}
    	});        
        mGetVerifyCodeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showProgressDialog();
                // The result comes back through getVerifyEmailKey on success or showError on
                // failure; both of them dismiss the progress dialog.
                mIPswFindNewPresenter.getEmailVerifyCode(context, email);
			}
		});        
        mNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only input of exactly six characters is sent for checking. For example, "12345"
				// shows the wrong-code toast, and an empty or all-space field shows the prompt to
				// enter a code.
				if (mCodeEditText.getEditText().length() == 6) {					
							showProgressDialog();
							mIPswFindNewPresenter.checkVerifyCodeEmail(context, emailKey, mCodeEditText.getEditText());
						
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
        // Read after the listeners are set up, but the click handler reads the field only when
        // clicked, so it already holds this value by then.
        emailKey = (String) getParams().get("emailKey");     
        PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime,
    			TAG);
        super.onCreateView(view);
        
    }

    /**
     * Handles each polling tick. After three ticks, resendTime is 57 and the button shows the
     * formatted text with 57.
     */
    public void onEventMainThread(PollingTaskUtil.PollingExecuteEvent event) {
		if (event.getTaskTag().equals(TAG)) {
			resendTime--;
			initPollingRsendTv(true);
			mGetVerifyCodeButton.setText(resetTimeText());
		}
	}

	/**
	 * Puts resendTime back to 60 before the tag check, then enables the button and labels it for
	 * resending, but only if the timeout comes from this page's task.
	 */
	public void onEventMainThread(PollingTaskUtil.PollingTimeoutEvent event) {
		resendTime = Timeout_Max;
		if (event.getTaskTag().equals(TAG)) {
			initPollingRsendTv(false);
			mGetVerifyCodeButton.setText(getString("bjmgf_sdk_floatWindow_accountManager_resendStr"));	
		}
	}
    
    /**
     * Fills the countdown string resource with the current resendTime.
     */
    private String resetTimeText() {
		return String.format(
				context.getResources().getString(
						ReflectResourceId.getStringId(context,
								"bjmgf_sdk_floatWindow_accountManager_checkPhone_receiveCodeToastRightStr")),
				resendTime);
	}

	/**
	 * true disables the button and gives it the red not-enabled background; false enables it and
	 * gives it the blue selector.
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
		// Leaves the error handling for every code to the shared SDK helper.
		BaseSdkTools.getInstance().dealErrorCode(context, msg, code);
	}

	@Override
	public void showSuccess() {
		dismissProgressDialog();
		
	}

	@Override
	public void checkVerifyCodeSuccess() {
		dismissProgressDialog();
		// Stops the countdown before this page is replaced, so later ticks do not reach it.
		PollingTaskUtil.getDefault().suspendGlobalPolling();		
		Map<String, Object> params = new HashMap<String, Object>();
		// The next page receives both the key and the code that was just checked.
		params.put("emailKey", emailKey);
		params.put("checkCode", mCodeEditText.getEditText());
		FindResetPwdView view = new FindResetPwdView(context, manager, activity);
		view.putParams(params);
		manager.replacePage(view);		
	}

	@Override
	public void getVerifyEmailKey(String emailKey) {
		dismissProgressDialog();
		ToastUtil.showMessage(context, getString("bjmgf_sdk_get_verifycode"),
				true);
		// Restarts the countdown from 60 seconds for the code just sent.
		resendTime = Timeout_Max;
		PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime,
				TAG);
		// Later checks use this newer key instead of the one passed in as a page param.
		this.emailKey = emailKey;
		ToastUtil.showMessage(context, getString("bjmgf_sdk_getemail_verifycode_success"), true);
	}
}
