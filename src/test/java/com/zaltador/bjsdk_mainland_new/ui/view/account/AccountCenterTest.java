package com.zaltador.bjsdk_mainland_new.ui.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.zaltador.bjsdk_mainland_new.app.BindingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** The game opens the account center by name after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Test
    public void accountCenterShowsTheLoggedInAccount() throws Exception {
        new BindingTest().logIn();
        ActivityController<BJMGFActivity> controller = BindingTest.accountCenter();
        BJMGFActivity activity = controller.get();
        BaseDialogPage page = activity.getPageManager().getCurrentPage();
        assertEquals(BaseSdkTools.getInstance().getCurrentPassPort().getPp(),
                ((TextView) page.getView("bjmgf_sdk_account_center_account")).getText().toString());
        assertTrue(((TextView) page.getView("bjmgf_sdk_account_center_phone")).getText().toString().startsWith("未绑定"));
        page.getView("bjmgf_sdk_account_center_change").performClick();
        assertTrue(activity.isFinishing());
        controller.destroy(); // as the system does with a finished activity
        assertEquals(null, BaseSdkTools.getInstance().getCurrentPassPort());
    }
}
