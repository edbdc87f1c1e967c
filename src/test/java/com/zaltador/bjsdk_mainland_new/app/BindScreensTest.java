/*
 * Each test begins logged in through BindingTest.logIn and uses BindingTest's static helpers to
 * open pages, advance the main looper and wait for Unity events. One test certifies on the account
 * center's full-screen page; the other has a guest bind the SIM's number on the one-tap bind page.
 */
package com.zaltador.bjsdk_mainland_new.app;

import static com.zaltador.bjsdk_mainland_new.app.BindingTest.accountCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.GF.framework.SDKProxy;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The binding screens the SDK opens itself, after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class BindScreensTest {

    @Before
    public void logIn() throws Exception {
        // Runs BindingTest's setup on a new instance: it starts the server and the game and
        // registers and logs in a fresh account. The server reference stays in that instance.
        new BindingTest().logIn();
    }

    @Test
    public void accountCenterCertifiesOnTheFullScreenPage() throws Exception {
        ActivityController<BJMGFActivity> controller = accountCenter();
        // The certification page opens inside the account center activity, not in a dialog.
        controller.get().getPageManager().getCurrentPage().getView("bjmgf_sdk_account_center_auth").performClick();
        BaseDialogPage page = controller.get().getPageManager().getCurrentPage();
        assertEquals("BindIDCard", page.getClass().getSimpleName());
        ((ClearEditText) page.getView("bjmgf_sdk_float_account_manager_bindidcard_name")).setEditText("张三");
        ((ClearEditText) page.getView("bjmgf_sdk_float_account_manager_bindidcard_number")).setEditText("110101199003071233");
        // Moves the main looper on one second, as BindingTest.click does before every tap.
        BindingTest.idle(1000);
        page.getView("bjmgf_sdk_account_manager_bindidcard_completeId").performClick();
        // Code 200, the adult result, and afterwards the account center is finishing.
        assertEquals("doShowRealNameRegister 200 {}", BindingTest.waitFor("doShowRealNameRegister"));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void aGuestBindsThisPhonesNumberInOneTap() throws Exception {
        TelephonyManager sim = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A SIM operator and line number give the carrier's pre-login a number to offer.
        shadowOf(sim).setSimOperator("46003");
        shadowOf(sim).setLine1Number("13912345678");
        SDKProxy.call("doInit", "{}"); // the carrier's pre-login follows init
        BindingTest.waitFor("doInit 100");
        // false: the bind page is reached through the game's anti-addiction call, not through the
        // login prompt.
        BaseDialogPage page = BindingTest.guestAsksToChange(false).getPageManager().getCurrentPage();
        // The page shows the number with one digit masked, so 13912345678 appears as 1391234*678.
        assertEquals("1391234*678", ((TextView) page.getView("bjmgf_sdk_account_easyLogin_phoneNumber")).getText().toString());
        ((CheckBox) page.getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
        // The agreement box is ticked first, just as registration does in BindingTest.
        page.getView("bjmgf_sdk_account_easyLogin_commitButton").performClick();
        BindingTest.waitFor("doLogin 100");
        // After the one-tap bind, the passport's name and mobile are both the SIM's number.
        assertEquals("13912345678", BaseSdkTools.getInstance().getCurrentPassPort().getPp());
        assertEquals("13912345678", BaseSdkTools.getInstance().getCurrentPassPort().getMobile());
    }
}
