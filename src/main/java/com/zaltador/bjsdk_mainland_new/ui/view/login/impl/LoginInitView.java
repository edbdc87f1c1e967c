/*
 * Runs the login start-up dialog. It shows an auto-login message with a spinner and waits one
 * second. It then logs in with a passport handed over through getPassportFromAst, or with the
 * first saved account, or after another second moves to a login or registration page. The
 * presenter built in setView is given this page as its view, so its results come back through
 * showError, showSuccess, displaceTokenLoginSuccess and tokenExpired. mPassPort is set only on the
 * saved-account path, and it is read later by tokenExpired and by the flag 6 event handler, which
 * may retry through the carrier's one-tap login or send the user to phone registration.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.login.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDisplaceToken;
import com.zaltador.bjsdk_mainland_new.ui.view.register.impl.NewPhoneRegisterView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;

public class LoginInitView extends BaseDialogPage implements IDisplaceToken {

    private final String TAG = LoginInitView.class.getSimpleName();
    private IAccountPresenter iAccountPresenter;
    /**
     * The saved account used by goAutoLogin. It stays null after a hand-over login or when no
     * saved account exists, which sends tokenExpired to its else branch.
     */
    PassPort mPassPort;

    private TextView mTextView;
    private ProgressBar mProgressBar;
    private Button mButtonByOne;
    private LinearLayout mUpdateLinearLayout;
    /**
     * Created with the page and used to delay the first login step by one second.
     */
    private final Handler handler = new Handler();

    public LoginInitView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context,"bjmgf_sdk_init_page"),context,manager,dialog);
    }


    @Override
    public void onCreateView(View view) {
        mTextView = (TextView) view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_init_dialog_textView"));
        mProgressBar = (ProgressBar) view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_init_dialog_progressBar"));
        mButtonByOne = (Button) view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_init_dialog_BtnByone"));
        mUpdateLinearLayout = (LinearLayout) view.findViewById(ReflectResourceId.getViewId(context,"bjmgf_sdk_init_dialog_updateLinearLayout"));


        // Makes the outer layout transparent and shows only the level view; the icon, progress and
        // operator rows are hidden every time.
        view.findViewById(R.id.bjmgf_sdk_initDialogLlId).setBackgroundColor(Color.TRANSPARENT);
        view.findViewById(R.id.level_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rl_icon).setVisibility(View.GONE);
        view.findViewById(R.id.ll_progress).setVisibility(View.GONE);
        view.findViewById(R.id.ll_operator).setVisibility(View.GONE);


        super.onCreateView(view);
    }

    @Override
    public void setView() {
        // The presenter must exist before the delayed step in dealTokenFromShare runs, so it is
        // built first.
        iAccountPresenter = new AccountPresenterImpl(context, this);
        dealTokenFromShare();
    }

    private void dealTokenFromShare() {
        setAutologinView();

        // After a one-second delay, a stored hand-over passport takes priority over the
        // saved-account and auto-login paths.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PassPort passPort = BJMGFSDKTools.getInstance().getPassportFromAst(context);
                if (null != passPort) {
                    LogProxy.d(TAG, passPort.toString());
                    SpUtil.setStringValue(context, "passport_from_ast", ""); // a hand-over is used once
                    iAccountPresenter.displaceToken(passPort.getUid(), passPort.getToken());
                } else {
                    Log.d(TAG, "LOGIN_NORMAL");
                    autoLogin();
                }
            }
        }, 1000);
    }

    private void autoLogin() {
        // Auto-login needs the auto-login setting on and at least one saved account; otherwise the
        // page waits another second and then picks a login page.
        if (BaseSdkTools.getInstance().isAutoLogin(context) && AccountSharePUtils.getLocalAccountList(context) != null && AccountSharePUtils.getLocalAccountList(context).size() > 0) {
            goAutoLogin();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAccountLoginPage();
                }
            }, 1000);
        }
    }

    private void goAutoLogin() {
        // Only reached with a non-empty list, so the entry at index 0 is the account that logs in
        // with its stored token.
        mPassPort = AccountSharePUtils.getLocalAccountList(context).get(0);
        if (null != mPassPort) {
            iAccountPresenter.autoLogin(context, 0, mPassPort.getToken());
        } else {
            AccountLoginView accountLoginView = new AccountLoginView(context, manager, dialog);
            manager.clearTopPage(accountLoginView);
        }
    }

    private void setAutologinView() {
        mTextView.setText(ReflectResourceId.getStringId(context,"bjmgf_sdk_init_dialog_autologin"));
        mProgressBar.setVisibility(View.VISIBLE);
        mButtonByOne.setVisibility(View.GONE);
        mUpdateLinearLayout.setVisibility(View.GONE);
    }


    private void setAccountLoginPage() {
        // A non-empty MODIFY_PASSWORD_USER_NAME or GHOST_CHANGE_AUTH_USER_NAME sends the user
        // straight to account login. Otherwise saved accounts get the list page. With none, the
        // user gets the home page, or, when isShowPhoneLoginUI is set, one-tap login if carrier
        // data exists and phone registration if it does not.
        if (SpUtil.getStringValue(context, "MODIFY_PASSWORD_USER_NAME", "").equals("")
                && SpUtil.getStringValue(context, "GHOST_CHANGE_AUTH_USER_NAME", "").equals("")) {
            if ((AccountSharePUtils.getLocalAccountList(context) != null && AccountSharePUtils.getLocalAccountList(context).size() > 0)) {
                AccountLoginListView accountLoginListView = new AccountLoginListView(context, manager, dialog);
                manager.clearTopPage(accountLoginListView);
            } else {
                if(!BJMGFSDKTools.getInstance().isShowPhoneLoginUI) {
                    LoginHomeView loginHomeView = new LoginHomeView(context,manager,dialog);
                    manager.clearTopPage(loginHomeView);
                }else{
                    EasyLoginView easyLoginView;
                    if (BaseSdkTools.getInstance().getEasyLoginData() != null) {
                        easyLoginView = new EasyLoginView(context,manager,dialog);
                        manager.clearTopPage(easyLoginView);
                    } else {
                        NewPhoneRegisterView newPhoneRegisterView = new NewPhoneRegisterView(context, manager, dialog);
                        manager.clearTopPage(newPhoneRegisterView);
                    }
                }
            }
        } else {
            AccountLoginView view = new AccountLoginView(context, manager, dialog);
            manager.clearTopPage(view);
        }
    }




    @Override
    public void showError(String msg, final int code, String extra) {
        // Posts event 7, closes the progress and the whole dialog, and hands the code to
        // dealErrorCode before clearing CURRENT_USERA_TOKEN.
        eventBus.post(new BJMGFSdkEvent(7));
        dismissProgressDialog();
        dialog.dismiss();
        BJMGFSDKTools.dealErrorCode(context, msg, code, extra);
        SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        openWelcomePage();
    }

    @Override
    public void displaceTokenLoginSuccess() {

        // The game hears the hand-over's server and role (29), then the login as from any page.
        eventBus.post(new BJMGFSdkEvent(29, BJMGFSDKTools.getInstance().gameInfoFromHelper));
        openWelcomePage();
    }

    @Override
    public void tokenExpired(String msg) {
        // A saved account with a bmv value posts event 67 and leaves this page as it is; without
        // one, the message is shown and account login opens.
        if(mPassPort !=null && !TextUtils.isEmpty(mPassPort.getBmv())){
            eventBus.post(new BJMGFSdkEvent(67));
        }else{
            dismissProgressDialog();
            ToastUtil.showMessage(context, msg, true);
            AccountLoginView view = new AccountLoginView(context, manager, dialog);
            manager.clearTopPage(view);
        }
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(BaseReceiveEvent event) {
        LogProxy.d(TAG,"onEventMainThread:"+event.getFlag());
        if (event.getFlag() == 6) {
            // String.valueOf turns a null message into "null", which is not empty. So this branch
            // runs only when the message text itself is empty and the carrier's number is at hand.
            if(TextUtils.isEmpty(String.valueOf(event.getRespMsg())) && BaseSdkTools.getInstance().getEasyLoginData() != null){
                // 判断免费的手机号与传过来的guid的手机号是否一样
                String number = BaseSdkTools.getInstance().getEasyLoginData().getNumber();
                // Masks the eighth digit so it can be compared with bmv: 13812345678 becomes
                // 1381234*678. On a match the carrier login is tried instead of the fallback
                // below.
                String easyNum = number.substring(0, 7) + "*" + number.substring(8, 11);
                if(easyNum.equals(mPassPort.getBmv())){
                    iAccountPresenter.easyLogin();
                    return;
                }
            }
            // Reached on any other case or on a mismatch. It marks the current passport as expired
            // with "1" and opens phone registration.
            dismissProgressDialog();
            ToastUtil.showMessage(context, context.getString(R.string.bjmgf_sdk_account_login_fail_new_choice), true);
            SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "1");
            //进入手机号登录页
            NewPhoneRegisterView newPhoneRegisterView = new NewPhoneRegisterView(context, manager, dialog);
            manager.clearTopPage(newPhoneRegisterView);
        }
    }
}
