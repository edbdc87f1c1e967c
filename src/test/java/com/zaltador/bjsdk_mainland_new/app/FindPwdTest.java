/*
 * Robolectric tests for password recovery. Recovery starts from the login dialog by phone or
 * email, from the forgot-account pages, or from the account center's full-screen page; the
 * password rules are also tested. The @Before method starts the game, stores hero01 with uid,
 * password and phone in the server's shared state, calls doLogin and taps through to the login
 * dialog. Tests click views by resource name and wait for pages by simple class name. They read
 * verification codes the server recorded for a phone or email, and end by asserting on a doLogout
 * or doLogin event and on the password held in accounts(). FindAcctTest reuses the static helpers
 * and the setup.
 */
package com.zaltador.bjsdk_mainland_new.app;

import static com.zaltador.bjsdk_mainland_new.app.BindingTest.click;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.idle;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.page;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.ft_tipsdialog.TipsDialogUtilTest;
import com.zaltador.bjsdk_mainland_new.ui.view.login.impl.VerifyCodeCheckPage;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.AccountRoutes;
import standin.FindPwdRoutes;
import standin.StandInServer;

/** Finding and resetting a password from the login dialog, and the password rules. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

    /**
     * FindAcctTest also calls this method directly, so it must leave the login dialog showing and
     * `server` assigned.
     */
    @Before
    public void accountWithPhoneAndLoginDialog() throws Exception {
        server = BindingTest.startGame();
        JSONObject account = new JSONObject();
        account.put("uid", "100777");
        account.put("pp", "hero01");
        account.put("password", "secret1");
        account.put("mobile", "13800138000");
        accounts().put("hero01", account);
        SDKProxy.call("doLogin", "{}");
        // The long idle lets doLogin's first pages appear before the first click.
        idle(3000);
        click("bjmgf_sdk_splash_haved_btn");
    }

    StandInServer server;

    @SuppressWarnings("unchecked")
    Map<String, JSONObject> accounts() {
        // computeIfAbsent creates one ConcurrentHashMap under "account.accounts" on first use and
        // returns that same map afterwards. Everything that uses this key therefore shares the
        // same accounts.
        return (Map<String, JSONObject>) server.state.computeIfAbsent("account.accounts", k -> new ConcurrentHashMap<>());
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Each round checks done, then the deadline, then sleeps 10 ms and idles 100. After five
        // seconds of wall time it throws an AssertionError naming the current page, unlike
        // DockTest's until, which returns quietly.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); idle(100)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + page());
            Thread.sleep(10);
        }
    }

    static void onPage(String name) throws InterruptedException {
        // A null page keeps the wait going. Names are compared to the simple class name, without
        // the package.
        until(() -> page() != null && page().getClass().getSimpleName().equals(name));
    }

    static void type(String id, String text) {
        ((ClearEditText) page().getView(id)).setEditText(text);
    }

    @Test
    public void phoneCodeResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        type("bjmgf_sdk_find_pwd_nameEditTextId", "13800138000"); // the account's bound phone, then its login name
        click("bjmgf_sdk_find_password_nextStepBtnId");
        until(() -> TipsDialogUtil.getInstance().isShow());
        // The dialog masks the middle of the bound phone: 13800138000 is shown as 138****8000.
        assertEquals("该账号绑定的手机为138****8000，是否向该手机发送验证码？",
                TipsDialogUtilTest.content());
        // The negative button is the one that sends the code here; FindPwdCheckPage follows.
        TipsDialogUtilTest.press(DialogInterface.BUTTON_NEGATIVE);
        onPage("FindPwdCheckPage");
        ((EditText) page().getView("bjmgf_sdk_email_check_verifyCode_contentEditTextId")).setText(FindPwdRoutes.codeSentTo("13800138000"));
        onPage("FindPwdResetPage");
        // A new password equal to the name typed earlier must be refused with a toast, and the
        // page stays open for the second try.
        type("bjmgf_sdk_float_account_manager_bindemail_editTextId", "13800138000");
        click("bjmgf_sdk_account_manager_bindemail_nextId");
        assertEquals("密码不能与账号相同", ShadowToast.getTextOfLatestToast());
        type("bjmgf_sdk_float_account_manager_bindemail_editTextId", "newpass9");
        click("bjmgf_sdk_account_manager_bindemail_nextId");
        // Success shows as a doLogout event. The next doLogin brings up the login view with the
        // phone already filled in.
        waitFor("doLogout");
        SDKProxy.call("doLogin", "{}");
        onPage("AccountLoginView");
        assertEquals("13800138000", ((ClearEditText) page().getView("bjmgf_sdk_account_login_userName")).getEditText());
        type("bjmgf_sdk_account_login_password", "newpass9");
        click("bjmgf_sdk_account_login_btn");
        // hero01's uid, 100777, must appear in the login event.
        assertTrue(waitFor("doLogin 100").contains("100777"));
    }

    @Test
    public void forgottenAccountLogsInByTheSmsCodeOfItsBoundPhone() throws Exception {
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        // Two taps start the SDK activity with the forgot-account choices. The rest of the test
        // works through that activity's page manager.
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        PageManager pages = BindingTest.startedSdkActivity().get().getPageManager();
        pages.getCurrentPage().getView("bjmgf_sdk_forgot_account_by_phone").performClick();
        enter(pages, "ForgotAccByPhoneLogin", "bjmgf_sdk_new_phone_register_phone_number", () -> "13800138000", "bjmgf_sdk_new_phone_register_send_msg_btn");
        // The code exists only after the server has sent it, so the test waits for it before enter
        // reads it.
        until(() -> AccountRoutes.codeSentTo("13800138000") != null);
        enter(pages, "ForgotAccByPhoneLogin", "bjmgf_sdk_new_phone_register_modify_code", () -> AccountRoutes.codeSentTo("13800138000"), "bjmgf_sdk_new_phone_register_page_login_in_btn");
        assertTrue(waitFor("doLogin 100").contains("100777"));
    }

    /** hero01, with a phone and an email, asks to find its password: the page to choose the code's way. */
    static void phoneOrEmail() throws InterruptedException {
        // With an email bound as well as the phone, the flow must reach FindPwdSplashPage, where
        // the way the code is sent is chosen.
        FindPwdRoutes.bindEmail("hero01", "hero@example.com");
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        type("bjmgf_sdk_find_pwd_nameEditTextId", "hero01");
        click("bjmgf_sdk_find_password_nextStepBtnId");
        onPage("FindPwdSplashPage");
    }

    @Test
    public void accountWithPhoneAndEmailPicksTheEmailCode() throws Exception {
        phoneOrEmail();
        click("bjmgf_sdk_find_password_splash_email");
        onPage("FindPwdEmailCheckPage");
        // The notice masks the email's local part down to its first letter.
        assertEquals("验证码已发送至 h***@example.com",
                ((TextView) page().getView("bjmgf_sdk_get_verify_code_warn_with_phone")).getText().toString());
        ((EditText) page().getView("bjmgf_sdk_email_check_verifyCode_contentEditTextId")).setText("000000");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page().getView("bjmgf_sdk_email_check_verifyCode_contentEditTextId")).setText(FindPwdRoutes.codeSentTo("hero@example.com"));
        onPage("FindPwdResetPage");
        type("bjmgf_sdk_float_account_manager_bindemail_editTextId", "mail-pass1");
        click("bjmgf_sdk_account_manager_bindemail_nextId");
        waitFor("doLogout");
        assertEquals("mail-pass1", accounts().get("hero01").getString("password"));
    }

    @Test
    public void emailCodeBehindTheCaptchaOpensTheEmailCheck() throws Exception {
        phoneOrEmail();
        // An answer of code 14001 makes the email choice open a VerifyCodeCheckDialog first.
        // Passing a ticket to its current page's checkImgVerifyCode must then lead on to
        // FindPwdEmailCheckPage.
        server.route("/gf/pp/sdk/findPwdKey.do", r -> "{\"code\":14001,\"msg\":\"img1\"}"); // the server asks for a captcha first
        click("bjmgf_sdk_find_password_splash_email");
        until(() -> ShadowDialog.getLatestDialog() instanceof VerifyCodeCheckDialog);
        ((VerifyCodeCheckPage) ((VerifyCodeCheckDialog) ShadowDialog.getLatestDialog()).getPageManager().getCurrentPage()).checkImgVerifyCode("ticket1");
        onPage("FindPwdEmailCheckPage");
    }

    @Test
    public void forgottenAccountIsFoundByItsEmailAndGetsANewPassword() throws Exception {
        FindPwdRoutes.bindEmail("hero01", "hero@example.com");
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        click("bjmgf_sdk_account_login_forgetPasswordTextViewId");
        ActivityController<BJMGFActivity> controller = BindingTest.startedSdkActivity();
        PageManager pages = controller.get().getPageManager();
        pages.getCurrentPage().getView("bjmgf_sdk_forgot_account_by_email").performClick();
        // The forgot-by-email page uses the same field and next ids as the full-screen find page,
        // so ask serves both.
        ask(pages, "hero@example.com");
        enter(pages, "ForgotAccCheckEmailCode", "bjmgf_sdk_new_phone_register_modify_code", () -> FindPwdRoutes.codeSentTo("hero@example.com"), "bjmgf_sdk_account_manager_bindemail_nextId");
        enter(pages, "FindResetPwdView", "bjmgf_sdk_float_account_manager_bindemail_editTextId", () -> "found-it9", "bjmgf_sdk_account_manager_bindemail_nextId");
        waitFor("doLogout");
        // The SDK activity must be finishing after the reset. destroy completes the controller's
        // lifecycle before the stored password is checked.
        assertEquals(true, controller.get().isFinishing());
        controller.destroy();
        assertEquals("found-it9", accounts().get("hero01").getString("password"));
    }

    /** Logs hero01 in, opens the account center's full-screen find-password page and asks for the account. */
    static PageManager fullScreenFind(String account) throws Exception {
        // Assumes the login dialog from setup is showing. It logs hero01 in with its setup
        // password so the account center can open.
        type("bjmgf_sdk_account_login_userName", "hero01");
        type("bjmgf_sdk_account_login_password", "secret1");
        click("bjmgf_sdk_account_login_btn");
        waitFor("doLogin 100");
        PageManager pages = BindingTest.accountCenter().get().getPageManager();
        pages.getCurrentPage().getView("bjmgf_sdk_account_center_find_pwd").performClick();
        ask(pages, account);
        return pages;
    }

    static void ask(PageManager pages, String account) {
        ((ClearEditText) pages.getCurrentPage().getView("bjmgf_sdk_float_account_manager_bindphone_editTextId")).setEditText(account);
        pages.getCurrentPage().getView("bjmgf_sdk_account_manager_bindphone_nextId").performClick();
    }

    /** Waits for the page, then types into its field and taps next (a code is read once its page shows). */
    static void enter(PageManager pages, String page, String id, Supplier<String> text, String next) throws InterruptedException {
        // The Supplier is called only after the named page is current, so a code the server sends
        // as that page opens is read late enough.
        until(() -> pages.getCurrentPage().getClass().getSimpleName().equals(page));
        ((ClearEditText) pages.getCurrentPage().getView(id)).setEditText(text.get());
        pages.getCurrentPage().getView(next).performClick();
    }

    @Test
    public void accountCenterFindsThePasswordFullScreenByPhone() throws Exception {
        PageManager pages = fullScreenFind("hero01");
        until(() -> TipsDialogUtil.getInstance().isShow());
        TipsDialogUtilTest.press(DialogInterface.BUTTON_NEGATIVE);
        // The phone code path goes through FindPwdByPhone and then FindResetPwdView, and ends with
        // a logout.
        enter(pages, "FindPwdByPhone", "bjmgf_sdk_float_account_manager_checkphone_editTextId", () -> FindPwdRoutes.codeSentTo("13800138000"), "bjmgf_sdk_account_manager_checkphone_completeId");
        enter(pages, "FindResetPwdView", "bjmgf_sdk_float_account_manager_bindemail_editTextId", () -> "center-pw1", "bjmgf_sdk_account_manager_bindemail_nextId");
        waitFor("doLogout");
        assertEquals("center-pw1", accounts().get("hero01").getString("password"));
    }

    @Test
    public void fullScreenSendsAnAccountWithNoBindsToTheAppealAndOneWithBothToTheChoice() throws Exception {
        // bare02 has no phone or email. After the dialog, the password appeal web activity must
        // start with type "pwd".
        JSONObject bare = new JSONObject();
        bare.put("uid", "100778");
        bare.put("pp", "bare02");
        accounts().put("bare02", bare);
        FindPwdRoutes.bindEmail("hero01", "hero@example.com");
        PageManager pages = fullScreenFind("bare02");
        until(() -> TipsDialogUtil.getInstance().isShow());
        TipsDialogUtilTest.press(DialogInterface.BUTTON_NEGATIVE);
        idle(100);
        Intent appeal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short class name is cut to the part after its last dot and joined with the type
        // extra, so a single assert checks both.
        assertEquals("PasswordAppealsWebViewActivity pwd", appeal.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + appeal.getStringExtra("type"));
        // Asking again for hero01, which now has both a phone and an email, must show
        // FindPwdSplashView, where the email way is chosen.
        ask(pages, "hero01");
        until(() -> pages.getCurrentPage().getClass().getSimpleName().equals("FindPwdSplashView"));
        pages.getCurrentPage().getView("bjmgf_sdk_find_password_splash_email").performClick();
        enter(pages, "FindPwdByEmail", "bjmgf_sdk_float_account_manager_bindemail_editTextId", () -> FindPwdRoutes.codeSentTo("hero@example.com"), "bjmgf_sdk_account_manager_bindemail_nextId");
        enter(pages, "FindResetPwdView", "bjmgf_sdk_float_account_manager_bindemail_editTextId", () -> "mail-pw22", "bjmgf_sdk_account_manager_bindemail_nextId");
        waitFor("doLogout");
        assertEquals("mail-pw22", accounts().get("hero01").getString("password"));
    }

    @Test
    public void passwordRulesRefuseWithTheBrokenRulesMessage() {
        // Each case pairs a refused password with its expected toast. In order: five characters is
        // too short, a space is refused, non-Latin letters are refused, one repeated character is
        // refused, and the account name is refused despite the different case.
        String[][] cases = {{"abc12", "密码长度需为6-20位"}, {"abc 1234", "密码只能包含字母、数字和英文符号"},
                {"密码abc123", "密码只能包含字母、数字和英文符号"}, {"777777", "密码不能是同一个字符"}, {"Hero01", "密码不能与账号相同"}};
        for (String[] c : cases) {
            // The candidate password is the assert message. Each refusal must also leave its
            // paired text as the latest toast.
            assertEquals(c[0], false, AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(RuntimeEnvironment.getApplication(), "hero01", c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // A mix of letters, digits and symbols that differs from the name is allowed.
        assertEquals(true, AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(RuntimeEnvironment.getApplication(), "hero01", "a!b@c#123"));
    }
}
