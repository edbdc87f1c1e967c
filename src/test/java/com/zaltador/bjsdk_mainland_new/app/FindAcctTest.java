/*
 * Tests the forgot-account route that lists the accounts tied to this device. listDeviceAccounts
 * reuses FindPwdTest's setup to reach the login dialog and seeds the server's account map so that
 * only one of two accounts carries this device's uuid. It then opens the device list and checks
 * that only hero01 appears. From that entry, one test returns to the login dialog with the name
 * filled in and logs in, and the other walks the phone-code password reset. Page waits, typing and
 * the shared account map come from FindPwdTest helpers; clicks and event waits come from
 * BindingTest.
 */
package com.zaltador.bjsdk_mainland_new.app;

import static com.zaltador.bjsdk_mainland_new.app.BindingTest.click;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.page;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.waitFor;
import static com.zaltador.bjsdk_mainland_new.app.FindPwdTest.enter;
import static com.zaltador.bjsdk_mainland_new.app.FindPwdTest.onPage;
import static com.zaltador.bjsdk_mainland_new.app.FindPwdTest.type;
import static com.zaltador.bjsdk_mainland_new.app.FindPwdTest.until;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.ClearEditText;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.ft_tipsdialog.TipsDialogUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FindPwdRoutes;

/** Finding the accounts made on this device from the forgot-account page, and logging in with one or finding its password. */
@RunWith(RobolectricTestRunner.class)
public class FindAcctTest {

    FindPwdTest login = new FindPwdTest();
    /**
     * Set by listDeviceAccounts. One test later checks that it is finishing after the picked
     * account goes back to the login dialog.
     */
    BJMGFActivity activity;

    /** The device's accounts listed on FindAccountView (hero01 made here, "elsewhere" on another device). */
    PageManager listDeviceAccounts() throws Exception {
        login.accountWithPhoneAndLoginDialog();
        // A second account with a different device id must be left out of the list, which shows
        // the list is filtered by device.
        JSONObject other = new JSONObject();
        other.put("pp", "elsewhere");
        other.put("device", "another-device");
        login.accounts().put("elsewhere", other);
        // hero01 gets the uuid the SDK reports for this application, so it is the single entry
        // expected.
        login.accounts().get("hero01").put("device", BJMGFSdk.getDefault().provideUuid(RuntimeEnvironment.getApplication()));
        // The link is tapped twice, the same sequence FindPwdTest uses to reach the forgot-account
        // choices in a started SDK activity.
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        activity = BindingTest.startedSdkActivity().get();
        PageManager pages = activity.getPageManager();
        pages.getCurrentPage().getView("bjmgf_sdk_forgot_account_by_device").performClick();
        ViewGroup list = (ViewGroup) pages.getCurrentPage().getView("bjmgf_sdk_find_account_list");
        // The list fills from the server's answer, so the test waits for a first row before
        // checking that there is exactly one, hero01.
        until(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("hero01", ((TextView) list.getChildAt(0)).getText().toString());
        return pages;
    }

    @Test
    public void deviceAccountsAreListedAndThePickedOneLogsIn() throws Exception {
        PageManager pages = listDeviceAccounts();
        ViewGroup list = (ViewGroup) pages.getCurrentPage().getView("bjmgf_sdk_find_account_list");
        list.getChildAt(0).performClick();
        pages.getCurrentPage().getView("bjmgf_sdk_find_account_login").performClick();
        // Choosing login finishes the SDK activity. The login dialog then holds the picked name,
        // and the setup password secret1 logs it in.
        assertEquals(true, activity.isFinishing());
        onPage("AccountLoginView");
        assertEquals("hero01", ((ClearEditText) page().getView("bjmgf_sdk_account_login_userName")).getEditText());
        type("bjmgf_sdk_account_login_password", "secret1");
        click("bjmgf_sdk_account_login_btn");
        waitFor("doLogin 100");
    }

    @Test
    public void pickedAccountFindsItsPasswordByItsPhone() throws Exception {
        PageManager pages = listDeviceAccounts();
        ((ViewGroup) pages.getCurrentPage().getView("bjmgf_sdk_find_account_list")).getChildAt(0).performClick();
        // Asking for the picked account's password shows a tips dialog. Here, as in FindPwdTest,
        // its negative button leads on to the phone code page.
        pages.getCurrentPage().getView("bjmgf_sdk_find_account_forgetpwd").performClick();
        until(() -> TipsDialogUtil.getInstance().isShow());
        TipsDialogUtilTest.press(DialogInterface.BUTTON_NEGATIVE);
        enter(pages, "FindPwdByPhone", "bjmgf_sdk_float_account_manager_checkphone_editTextId", () -> FindPwdRoutes.codeSentTo("13800138000"), "bjmgf_sdk_account_manager_checkphone_completeId");
        enter(pages, "FindResetPwdView", "bjmgf_sdk_float_account_manager_bindemail_editTextId", () -> "lost-pw33", "bjmgf_sdk_account_manager_bindemail_nextId");
        // The reset ends with a doLogout event. After it, the server's stored password for hero01
        // must be the new one.
        waitFor("doLogout");
        assertEquals("lost-pw33", login.accounts().get("hero01").getString("password"));
    }
}
