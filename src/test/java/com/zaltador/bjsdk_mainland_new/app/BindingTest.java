/*
 * Sends the SDK's binding, real-name and anti-addiction commands through SDKProxy after a fresh
 * account has registered and logged in against the server from StandInServer.start. Results come
 * back as UnityPlayer messages: events() turns each into "name code obj", and waitFor polls them
 * while advancing the main looper, clearing the list once one matches. Screens are driven through
 * the current page of a BJMGF dialog or activity, and click and idle move Robolectric's clock so
 * delayed UI work runs. BindScreensTest reuses logIn and the static helpers.
 */
package com.zaltador.bjsdk_mainland_new.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.CheckBox;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.ft_tipsdialog.TipsDialogUtilTest;
import com.unity3d.player.UnityPlayer;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;
import com.zaltador.bjsdk_mainland_new.widget.VerifyCodeView;
import com.zaltador.bjsdk_mainland_new.widget.VerifyEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BindRoutes;
import standin.StandInServer;

/** The game's binding and real-name commands, sent through the engine entry after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * Tests read the codes this server issued from its state map.
     */
    StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Every test starts from a new server, a new game and a cleared message list.
        server = startGame();
        SDKProxy.call("doLogin", "{}");
        // Lets the login dialog's delayed work run before its buttons are looked up.
        idle(3000);
        // Opens the registration page. The user name below gets a suffix from nanoTime mod 100000,
        // a number from 0 to 99999.
        click("bjmgf_sdk_splash_register_btn");
        ((ClearEditText) page().getView("bjmgf_sdk_account_register_userName")).setEditText("player" + System.nanoTime() % 100000);
        ((ClearEditText) page().getView("bjmgf_sdk_account_register_password")).setEditText("secret1");
        ((CheckBox) page().getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
        click("bjmgf_sdk_account_register_btn");
        // Registering logs straight in, and waitFor clears the messages for the test.
        waitFor("doLogin 100");
    }

    /** A fresh stand-in and game, initialised; each test's clock starts again: the tap guards forget the test before. */
    static StandInServer startGame() throws Exception {
        // The default init JSON for tests that do not pass their own.
        return startGame("{\"is_preStatus\":\"0\"}");
    }

    /** The same, with the game's own doInit JSON. */
    static StandInServer startGame(String initJson) throws Exception {
        StandInServer server = StandInServer.start();
        // Both fields are static, so setLong takes null as the instance; after zeroing, the
        // previous tap counts as long past.
        for (String clock : new String[]{"lastClickTime", "lastLongClickTime"}) {
            java.lang.reflect.Field lastClick = com.zaltador.bjsdk_mainland_new.utils.Utility.class.getDeclaredField(clock);
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        }
        // Messages left over from an earlier test would satisfy waitFor too early.
        UnityPlayer.messages.clear();
        TipsDialogUtil.getInstance().clearConfig(); // nor a tips dialog of an earlier test
        // A game activity is set up for the SDK calls that follow.
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", initJson);
        waitFor("doInit 100");
        return server;
    }

    static BaseDialogPage page() {
        // Reads DialogUtil.ftDialog as a BJMGFDialog and returns its page manager's current page.
        return ((BJMGFDialog) DialogUtil.ftDialog).getPageManager().getCurrentPage();
    }

    static void click(String id) {
        // Moves the clock one second first, so earlier clicks' delayed work runs and the previous
        // tap is that much further back.
        idle(1000);
        page().getView(id).performClick();
    }

    /** The SDK's activity that the last command started, set up. */
    public static ActivityController<BJMGFActivity> startedSdkActivity() {
        // Reads the next started activity from the application, so it works whichever activity
        // started it.
        return Robolectric.buildActivity(BJMGFActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The game's openAccountCenter, and the account center it starts. */
    public static ActivityController<BJMGFActivity> accountCenter() {
        SDKProxy.call("openAccountCenter", "{}");
        return startedSdkActivity();
    }

    static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Each Unity event as "name code", then its obj. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Loops over a copy, so messages added meanwhile do not disturb the loop.
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            JSONObject e = JSON.parseObject(m[2]);
            JSONObject data = e.getJSONObject("eventData");
            // An eventName of doLogin with code 100 and obj {} gives "doLogin 100 {}"; a missing
            // obj shows as null.
            events.add(e.getString("eventName") + " " + data.getString("code") + " " + data.getString("obj"));
        }
        return events;
    }

    /** Waits for an event starting with prefix and answers it. */
    static String waitFor(String prefix) throws InterruptedException {
        // Gives up after five seconds of wall-clock time.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String e : events()) {
                if (e.startsWith(prefix)) {
                    // Clears every message, not only the match, so the next waitFor sees only
                    // later events.
                    UnityPlayer.messages.clear();
                    return e;
                }
            }
            Thread.sleep(10);
            // Each round sleeps 10 ms for background threads and moves the looper 100 ms for
            // main-thread work.
            idle(100);
        }
        // The failure lists the events that did arrive.
        throw new AssertionError("no " + prefix + " in " + events());
    }

    @Test
    public void gameBindsAPhoneWithTheServersCode() throws Exception {
        SDKProxy.call("getMobileBindAccount", "{\"phoneNum\":\"13800138000\"}");
        // A number that no account uses gets bindType 0 and an empty bindUserName.
        assertEquals("doGetMobileBindAccount 100 {\"bindType\":\"0\",\"bindUserName\":\"\"}", waitFor("doGetMobileBindAccount"));
        SDKProxy.call("doGetBindMobileVerifyCode", "{\"phoneNum\":\"13800138000\"}");
        waitFor("doGetBindMobileVerifyCode 100");
        // The code the server issued for this number, read from its state map.
        String code = (String) server.state.get("bind.sms.13800138000");
        SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"13800138000\",\"verifyCode\":\"000000\"}");
        // A wrong code is answered with 101 before the real code is sent.
        assertTrue(waitFor("doStartBindMobile").contains("101"));
        SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"13800138000\",\"verifyCode\":\"" + code + "\"}");
        waitFor("doStartBindMobile 100");
        SDKProxy.call("getBindMobile", "{}");
        // The bound number comes back masked, with its middle four digits starred.
        assertEquals("doGetBindMobile 100 {\"mobile\":\"138****8000\"}", waitFor("doGetBindMobile"));
    }

    /** Fills the real-name screen the game opened and submits it. */
    static BaseDialogPage certify(String name, String id) {
        // Opens the real-name dialog the game asks for; the second of idle lets it appear.
        SDKProxy.call("u3dShowRealNameRegister", "{\"isForce\":\"0\",\"type\":\"0\"}");
        idle(1000);
        // The newest dialog must show the real-name page, AuthView.
        BaseDialogPage auth = ((BJMGFDialog) ShadowDialog.getLatestDialog()).getPageManager().getCurrentPage();
        assertEquals("AuthView", auth.getClass().getSimpleName());
        ((ClearEditText) auth.getView("bjmgf_sdk_account_try_user_modifypp_nameEditTextId")).setEditText(name);
        ((ClearEditText) auth.getView("bjmgf_sdk_account_try_user_modifypp_passwordEditTextId")).setEditText(id);
        auth.getView("bjmgf_sdk_bindidcard_completeId").performClick();
        // Lets the submit's main-thread work run, so callers can check a toast or wait for the
        // event.
        idle(100);
        return auth;
    }

    @Test
    public void gameAsksForRealNameAndAnAdultCertifies() throws Exception {
        // An empty name is refused with a toast instead of an event.
        certify("", "110101199003071233");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        certify("张三", "110101199003071233"); // an adult is bound at once, with no minor's warning
        assertEquals("doShowRealNameRegister 200 {}", waitFor("doShowRealNameRegister"));
        assertEquals(0, realNameDialogsShown()); // nor the login's, nor the first try's
    }

    /** The real-name dialogs on screen. */
    static long realNameDialogsShown() {
        // Counts the dialogs that are showing, are BJMGF dialogs and have AuthView as their
        // current page.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof BJMGFDialog
                && ((BJMGFDialog) d).getPageManager().getCurrentPage().getClass().getSimpleName().equals("AuthView")).count();
    }

    @Test
    public void aForcedRealNameDialogTakesTheLoginsPlaceAndClosesWithTheAccount() throws Exception {
        assertEquals(1, realNameDialogsShown()); // the login's: the rules ask an uncertified player
        // A forced request while the login's dialog is up still leaves a single dialog: it takes
        // that dialog's place rather than stacking on it.
        SDKProxy.call("u3dShowRealNameRegister", "{\"isForce\":\"1\",\"type\":\"0\"}");
        idle(1000);
        assertEquals(1, realNameDialogsShown());
        SDKProxy.call("doLogout", "{}");
        // Logging out closes the forced dialog along with the account.
        assertEquals(0, realNameDialogsShown());
    }

    @Test
    public void aMinorsIdTakesTheYouthBranch() throws Exception {
        // certify submits this ID and leaves the minor's warning dialog on screen.
        certify("李四", "11010120150307123X");
        TipsDialogUtilTest.press(DialogInterface.BUTTON_POSITIVE); // a minor confirms the warning first
        // 201 marks the youth branch, where an adult gets 200.
        assertEquals("doShowRealNameRegister 201 {}", waitFor("doShowRealNameRegister"));
    }

    @Test
    public void antiAddictionPromptsShowTheServersMessage() throws Exception {
        SDKProxy.call("reqAntiAddictionMsg", "{\"code\":\"500025\"}");
        // The server's text for this code carries a {0} slot for the minutes.
        assertTrue(waitFor("doReqAntiAddictionInfo 100").contains("未成年用户今日已累计游戏{0}分钟"));
        // rpmsg 90 fills that slot, so the dialog shows 90 in its place.
        SDKProxy.call("showAntiAddiction", "{\"code\":\"500025\",\"rpmsg\":\"90\"}");
        idle(1000);
        BaseDialogPage auth = ((BJMGFDialog) ShadowDialog.getLatestDialog()).getPageManager().getCurrentPage();
        assertEquals("根据防沉迷规定，未成年用户今日已累计游戏90分钟，请合理安排游戏时间",
                ((TextView) auth.getView("bjmgf_sdk_account_try_user_modifypp_promptId")).getText().toString());
    }

    @Test
    public void theIdFieldLogsNoIdAndPastesTheClipTrimmed() {
        // Built on the SDK's activity with no attributes, outside any screen.
        VerifyEditView field = new VerifyEditView(BJMGFSdk.getDefault().activity, null);
        List<String> heard = new ArrayList<>();
        field.setInputListener(heard::add);
        // Typed one character at a time; the log check then finds no VerifyEditView log holding
        // these digits together.
        for (char c : "110101".toCharArray()) {
            field.append(String.valueOf(c));
        }
        assertTrue(ShadowLog.getLogsForTag("VerifyEditView").stream().noneMatch(log -> log.msg.contains("110101")));
        // The clip ends in a newline, which the paste has to drop.
        field.getContext().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("id", "110101199003071233\n"));
        // A long click opens the paste dialog, whose confirm button is pressed next.
        field.performLongClick();
        ((BJMGFDialog) ShadowDialog.getLatestDialog()).getPageManager().getCurrentPage().getView("bjmgf_sdk_sure").performClick();
        assertEquals("110101199003071233", field.getInputText());
        // The last value the input listener heard is the pasted, trimmed ID.
        assertEquals("110101199003071233", heard.get(heard.size() - 1));
    }

    @Test
    public void theCodeFieldIsAnEditTextAndCompletesOnce() {
        VerifyCodeView field = new VerifyCodeView(BJMGFSdk.getDefault().activity, null);
        // Focusable in touch mode, as a field that takes typed input.
        assertTrue(field.isFocusableInTouchMode());
        List<String> completed = new ArrayList<>();
        field.setOnCompleteListener(completed::add);
        field.setText("123456");
        field.append("7");
        // Six digits complete the code; the appended seventh changes neither getCode nor the
        // single call to the listener.
        assertEquals("123456 [123456]", field.getCode() + " " + completed);
    }

    /** Logs in anew as this device's guest; the login's prompt, or else the game's anti-addiction call, opens the bind page. */
    static BJMGFDialog guestAsksToChange(boolean fromLoginPrompt) throws Exception {
        // Logs in again through the login list's other-account link and the try link, which gives
        // the device's guest account.
        SDKProxy.call("doLogout", "{}");
        SDKProxy.call("doLogin", "{}");
        idle(3000);
        click("bjmgf_sdk_account_list_other");
        click("bjmgf_sdk_account_login_tryTextViewId");
        waitFor("doLogin 100");
        if (fromLoginPrompt) {
            // The negative button answers the login's tips prompt.
            TipsDialogUtilTest.press(DialogInterface.BUTTON_NEGATIVE);
        } else {
            // Clears the tips config before the anti-addiction call.
            TipsDialogUtil.getInstance().clearConfig();
            SDKProxy.call("u3dShowAntiAddiction", "{\"isForce\":\"0\"}");
        }
        idle(1000);
        BJMGFDialog dialog = (BJMGFDialog) ShadowDialog.getLatestDialog();
        // The easy bind page is expected only when the SDK holds easy-login data; otherwise the
        // normal phone bind page.
        assertEquals(com.jalvivel.foundation.tools.BaseSdkTools.getInstance().getEasyLoginData() == null ? "NormalBindPhoneView" : "EasyBindPhoneView",
                dialog.getPageManager().getCurrentPage().getClass().getSimpleName());
        return dialog;
    }

    static void waitForToast(String text) throws InterruptedException {
        // At most 100 rounds, each a 20 ms sleep plus 100 ms of looper time, before the final
        // check.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestBindsAPhoneOnScreenAndAWrongCodeIsRefused() throws Exception {
        BJMGFDialog dialog = guestAsksToChange(true);
        BaseDialogPage bind = dialog.getPageManager().getCurrentPage();
        ((ClearEditText) bind.getView("bjmgf_sdk_new_phone_register_phone_number")).setEditText("13800138001");
        bind.getView("bjmgf_sdk_new_phone_register_page_login_in_btn").performClick();
        // The SMS is sent, and the page switches to the code entry read next.
        waitForToast("短信发送成功");
        EditText code = (EditText) dialog.getPageManager().getCurrentPage().getView("bjmgf_sdk_get_verify_code_input");
        // Setting the text is enough to submit it; the wrong code is then cleared from the field.
        code.setText("000000");
        waitForToast("验证码错误");
        assertEquals("", code.getText().toString());
        // BindRoutes.codeSentTo gives the code the server issued to this number.
        code.setText(BindRoutes.codeSentTo("13800138001"));
        waitForToast("绑定成功，重新登录后生效");
        // A successful bind closes the dialog.
        assertFalse(dialog.isShowing());
        SDKProxy.call("getBindMobile", "{}");
        assertEquals("doGetBindMobile 100 {\"mobile\":\"138****8001\"}", waitFor("doGetBindMobile"));
    }

    @Test
    public void aGuestTurnsIntoANamedAccountOnTheTryChangePage() throws Exception {
        BJMGFDialog dialog = guestAsksToChange(false);
        // Switches from the phone bind page to the account bind page.
        dialog.getPageManager().getCurrentPage().getView("bjmgf_sdk_account_mobile_page_bindaccount").performClick();
        BaseDialogPage change = dialog.getPageManager().getCurrentPage();
        ((ClearEditText) change.getView("bjmgf_sdk_try_change_userName")).setEditText("hero77");
        ((ClearEditText) change.getView("bjmgf_sdk_try_change_password")).setEditText("secret1");
        change.getView("bjmgf_sdk_try_change_btn").performClick();
        waitFor("doTouristsTurn 100");
        // The passport now carries the chosen name.
        assertEquals("hero77", com.jalvivel.foundation.tools.BaseSdkTools.getInstance().getCurrentPassPort().getPp());
    }

    @Test
    public void theAccountCenterBindsAPhoneOnItsFullScreenPage() throws Exception {
        ActivityController<BJMGFActivity> center = accountCenter();
        // Opens the phone bind page inside the account center.
        center.get().getPageManager().getCurrentPage().getView("bjmgf_sdk_account_center_phone").performClick();
        BaseDialogPage bind = center.get().getPageManager().getCurrentPage();
        ((ClearEditText) bind.getView("bjmgf_sdk_float_account_manager_bindphone_editTextId")).setEditText("13800138002");
        // One second passes before the code is requested, as click does before a tap.
        idle(1000);
        bind.getView("bjmgf_sdk_check_phone_getVerifyCodeBtnId").performClick();
        waitForToast("短信发送成功");
        ((ClearEditText) bind.getView("bjmgf_sdk_float_account_manager_checkphone_editTextId")).setEditText(BindRoutes.codeSentTo("13800138002"));
        bind.getView("bjmgf_sdk_account_manager_checkphone_completeId").performClick();
        // The account center reports the number unmasked with code 100 and returns to its main
        // page.
        assertEquals("doSDKBindMobileBack 100 {\"mobile\":\"13800138002\"}", waitFor("doSDKBindMobileBack"));
        assertEquals("AccountCenterView", center.get().getPageManager().getCurrentPage().getClass().getSimpleName());
        center.destroy();
    }
}
