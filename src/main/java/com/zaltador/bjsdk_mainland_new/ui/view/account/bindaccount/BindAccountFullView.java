/*
 * Shows a full-screen page where the user enters an account name and password. It records
 * analytics events when the page opens, when the back control is used, and when the complete
 * button is pressed with input that passes StringUtility.checkIDInfoOld. setView builds the
 * account-center presenter with this page as its view. onCreateView binds the widgets and sets up
 * the back control through isShowBack before handing the view to the superclass. The shared
 * isForceAuth flag on BJMGFSDKTools decides whether the back control is shown, and isShowBack
 * clears it whenever the control stays visible.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.bindaccount;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.presenter.account.IAccountCenterPresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountCenterPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;

public class BindAccountFullView extends BaseActivityPage implements IBaseView {
    private final String TAG = BindAccountFullView.class.getSimpleName();
    private RelativeLayout mBackLayout = null;
    private ClearEditTextFullScreen mBindAccountName = null;
    private ClearEditTextFullScreen mBindPwd = null;
    private Button mNextStep;
    private ImageView mBack;
    private TextView mDesc;
    private IAccountCenterPresenter iAccountCenterPresenter;

    public BindAccountFullView(Context context, PageManager manager, BJMGFActivity activity) {
        super(R.layout.bjmgf_sdk_dock_account_bindaccount, context, manager, activity);
    }

    @Override
    public void setView() {
        // Records the page-open event with empty element and extra fields; the same call with an
        // element name later records button clicks.
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_bindaccount_page", "", "");
        // Gives the presenter this page as its IBaseView, whose showError and showSuccess only
        // dismiss the progress dialog here.
        iAccountCenterPresenter = new AccountCenterPresenterImpl(context, this);
    }

    @Override
    public void onCreateView(View thizView) {
        mBackLayout = (RelativeLayout) thizView.findViewById(R.id.bjmgf_sdk_float_account_manager_bindphone_navigationLlId);
        mBindAccountName = (ClearEditTextFullScreen) thizView.findViewById(R.id.bjmgf_sdk_float_account_manager_bindaccount_name);
        mBindPwd = (ClearEditTextFullScreen) thizView.findViewById(R.id.bjmgf_sdk_float_account_manager_bindaccount_password);
        mNextStep = (Button) thizView.findViewById(R.id.bjmgf_sdk_account_manager_bindidcard_completeId);
        mBack = (ImageView) thizView.findViewById(R.id.bjmgf_sdk_float_account_manager_checkphone_backImageViewId);
        // Must run after mBackLayout is looked up, since isShowBack either hides that layout or
        // attaches its click listener.
        isShowBack();
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that follows the previous one too closely, so a double tap cannot
                // run the handler twice.
                if (Utility.isFastDoubleClickShortTime()) {
                    return;
                }
                String name = mBindAccountName.getEditText();
                String pwd = mBindPwd.getEditText();
                // Only input accepted by checkIDInfoOld goes further. Rejected input records no
                // event, and in either case nothing here passes the name or password on.
                if (StringUtility.checkIDInfoOld(context, name, pwd)) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_bindaccount_page", "bjmgf_sdk_account_manager_checkphone_completeId", "");
                }
            }
        });
        // Called last so every widget and listener is in place before the superclass handles the
        // view.
        super.onCreateView(thizView);
    }

    /**
     * 判断是否展示返回
     */
    private void isShowBack() {
        // Hides the back control only when a forced authentication is flagged and there is no
        // earlier page to return to. In every other case the shared flag is reset to false, so
        // later readers of isForceAuth see no forced state.
        if (BJMGFSDKTools.getInstance().isForceAuth && manager.getPreviousPage() == null) {
            mBackLayout.setVisibility(View.GONE);
        } else {
            BJMGFSDKTools.getInstance().isForceAuth = false;
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_bindaccount_page", "bjmgf_sdk_back", "");
                    // Returns one page when the manager holds an earlier one; otherwise the page
                    // calls quit.
                    if (manager.getPreviousPage() != null) {
                        manager.previousPage();
                    } else {
                        quit();
                    }
                }
            });
        }
    }


    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void showError(String msg, int errorCode, String desc) {
        // Only the progress dialog is dismissed; the message, code and description are not shown
        // on this page.
        dismissProgressDialog();
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }
}
