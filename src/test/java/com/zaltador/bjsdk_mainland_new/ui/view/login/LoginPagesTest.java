package com.zaltador.bjsdk_mainland_new.ui.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.unity3d.player.UnityPlayer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.GF.platform.HwyAppStandIn;
import com.gf.platform.authorization.HWYAuthLogin;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.PassPort;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl.EasyBindPhoneView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.impl.EasyLoginView;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;
import com.zaltador.bjsdk_mainland_new.utils.IPermissionCallback;
import com.zaltador.bjsdk_mainland_new.utils.PermissionHelper;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ProtocolDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import standin.StandInServer;

/** doLogin's dialog: each way to log in, from the first page to the game's login result. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    /**
     * A new server per test, whose state map tests read and edit to see or change what the server
     * holds.
     */
    private StandInServer server;
    private Activity activity;
    /**
     * The number of doLogin events the game had already received before the current login;
     * loggedIn moves it forward by one.
     */
    private int logins;

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        UnityPlayer.messages.clear();
        // Clears the static SDK singletons, which outlive each test in the same JVM.
        BaseSdkTools.getInstance().setCurrentPassPort(null); // a new app process: nobody logged in
        BaseSdkTools.getInstance().isCurrUserStatusOnLine = false;
        AppGameInfo.getInstance().clearCurrGameInfo(); // and no game entered
        TipsDialogUtil.getInstance().clearConfig(); // nor a tips dialog of an earlier test
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // doInit runs after the activity is set as Unity's current one, so the SDK has an activity
        // to work with.
        init();
    }

    private void init() throws InterruptedException {
        // Counts the doInit events first, so a second init in a test waits for its own answer and
        // not the earlier one.
        int before = unityEvents("doInit").size();
        SDKProxy.call("doInit", "{}");
        waitFor(() -> unityEvents("doInit").size() > before);
    }

    /** The eventData of each message Unity got for the event. */
    private static List<JSONObject> unityEvents(String eventName) {
        List<JSONObject> events = new ArrayList<>();
        // Locks the list while reading it, because SDK threads may add messages at the same time;
        // m[2] holds the JSON message with eventName and eventData.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                JSONObject json = JSON.parseObject(m[2]);
                if (eventName.equals(json.getString("eventName"))) {
                    events.add(json.getJSONObject("eventData"));
                }
            }
        }
        return events;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 s, sleeping 10 ms and running the main looper's queued work on each
        // turn, so both background replies and UI callbacks can move on.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout, the message lists the latest toast, the current page (when a dialog exists)
        // and the server's requests.
        assertTrue("timed out " + ShadowToast.getTextOfLatestToast() + " " + (DialogUtil.ftDialog == null ? null : page()) + server.requests, done.getAsBoolean());
    }

    private BaseDialogPage login() {
        // Records how many doLogin events there are before this login, so loggedIn checks the one
        // this login produces.
        logins = unityEvents("doLogin").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guards
        SDKProxy.call("doLogin", "{}");
        // Three seconds of looper time let the SDK decide which first page to show before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return page();
    }

    /** A request to the server stand-in as another party (the SMS network, another app) makes it. */
    public static JSONObject post(String path, String form) throws Exception {
        // setDoOutput makes the connection send a POST with the form as its body.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The answer is parsed as JSON; callers that need the payload read obj from it and parse
        // that as well.
        return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static BaseDialogPage page() {
        // Expects the SDK's shared dialog to be a BJMGFDialog; before the first doLogin it may be
        // null.
        return ((BJMGFDialog) DialogUtil.ftDialog).getPageManager().getCurrentPage();
    }

    private static void type(BaseDialogPage page, String id, String text) {
        ((ClearEditText) page.getView(id)).setEditText(text);
    }

    private static void click(BaseDialogPage page, String id) {
        // One second of looper time first, so the SDK's guard against quick repeat clicks does not
        // drop this click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.getView(id).performClick();
    }

    /** The game got doLogin "100" with the account's uid. */
    private PassPort loggedIn() throws InterruptedException {
        waitFor(() -> unityEvents("doLogin").size() > logins);
        // Reads the event at the index the count recorded, so with several logins in one test each
        // call checks the next one in order.
        JSONObject event = unityEvents("doLogin").get(logins);
        logins++;
        assertEquals("100", event.getString("code"));
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // The event only needs to contain the uid somewhere in its JSON.
        assertTrue(event.toJSONString().contains(passPort.getUid()));
        return passPort;
    }

    @Test
    public void registerLogOutThenPasswordLoginWrongPasswordGuestAutoLoginAndExpiredToken() throws Exception {
        BaseDialogPage home = login();
        assertEquals("LoginHomeView", home.getClass().getSimpleName());
        // Registers a new account from the first page; the box has to be checked for registration
        // to go ahead.
        click(home, "bjmgf_sdk_splash_register_btn");
        BaseDialogPage register = page();
        type(register, "bjmgf_sdk_account_register_userName", "player1");
        type(register, "bjmgf_sdk_account_register_password", "secret1");
        ((CheckBox) register.getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
        click(register, "bjmgf_sdk_account_register_btn");
        String uid = loggedIn().getUid();

        SDKProxy.call("doLogout", "{}");
        // With an account saved on the device, doLogin opens the saved account list instead of the
        // first page.
        BaseDialogPage list = login();
        assertEquals("AccountLoginListView", list.getClass().getSimpleName());
        click(list, "bjmgf_sdk_account_list_other");
        click(page(), "bjmgf_sdk_splash_haved_btn");
        BaseDialogPage password = page();
        type(password, "bjmgf_sdk_account_login_userName", "player1");
        type(password, "bjmgf_sdk_account_login_password", "wrong1");
        click(password, "bjmgf_sdk_account_login_btn");
        // A wrong password only shows a toast and leaves the page open, so the same page can
        // retry.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(password, "bjmgf_sdk_account_login_password", "secret1");
        click(password, "bjmgf_sdk_account_login_btn");
        // The password login comes back with the same uid the registration created.
        assertEquals(uid, loggedIn().getUid());

        SDKProxy.call("doLogout", "{}");
        click(login(), "bjmgf_sdk_account_list_other");
        click(page(), "bjmgf_sdk_account_login_tryTextViewId");
        PassPort guest = loggedIn();
        // The try-play link creates a guest, which the SDK marks by its pp.
        assertTrue(BaseSdkTools.getInstance().isUserTryPlay(guest.getPp()));

        login(); // the saved account logs in by its token at start
        assertEquals(guest.getUid(), loggedIn().getUid());
        // Dropping the server's token store makes the saved token unknown, so the auto login
        // fails.
        server.state.remove("account.tokens");
        login();
        // An expired token brings back the password page with the expiry toast.
        waitFor(() -> page().getClass().getSimpleName().equals("AccountLoginView"));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The login dialog is a share of the screen wide, 0.8 upright and 0.5 on its side, not as wide as its page. */
    @Test
    public void loginDialogIsAShareOfTheScreenWide() throws Exception {
        login();
        // Upright, the dialog window is 0.8 of the screen's width in pixels, cast down to an int.
        assertEquals((int) (0.8f * activity.getResources().getDisplayMetrics().widthPixels), DialogUtil.ftDialog.getWindow().getAttributes().width);
        DialogUtil.ftDialog.dismiss();
        // Switches to a landscape configuration before the second doLogin, so the new dialog is
        // sized for it.
        RuntimeEnvironment.setQualifiers("w780dp-h360dp-land-xxhdpi");
        login();
        // On its side it takes 0.5 of the (now wider) screen.
        assertEquals((int) (0.5f * activity.getResources().getDisplayMetrics().widthPixels), DialogUtil.ftDialog.getWindow().getAttributes().width);
    }

    @Test
    public void phoneAndSmsCodeWithItsErrorsAndTheImageCaptchaFromTheThirdCode() throws Exception {
        click(login(), "bjmgf_sdk_account_login_byPhoneId");
        BaseDialogPage phone = page();
        click(phone, "bjmgf_sdk_new_phone_register_page_login_in_btn");
        // Tapping next with an empty number only toasts; the page stays.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(phone, "bjmgf_sdk_new_phone_register_phone_number", "13800138000");
        ((CheckBox) phone.getView("bjmgf_sdk_mobile_register_acc_checkBox")).setChecked(true);
        click(phone, "bjmgf_sdk_new_phone_register_page_login_in_btn");
        // Waits until the page changes, because the code page shows only after the server answers.
        waitFor(() -> page() != phone);
        BaseDialogPage code = page();
        EditText digits = (EditText) code.getView("bjmgf_sdk_get_verify_code_input");
        // Six wrong digits are enough to submit: the wrong code is rejected and the page stays.
        digits.setText("000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Two resends, each after 61 s so the 60 s cooldown has run out; with the first code, the
        // third request brings up the image captcha.
        for (int resend = 0; resend < 2; resend++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            click(code, "bjmgf_sdk_new_phone_register_send_msg_btn");
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyCodeCheckDialog);
        VerifyCodeCheckDialog captcha = (VerifyCodeCheckDialog) ShadowDialog.getLatestDialog();
        BaseDialogPage check = captcha.getPageManager().getCurrentPage();
        waitFor(() -> server.state.keySet().stream().anyMatch(k -> k.startsWith("account.captcha.")));
        // The captcha's answer is read from the server's own state, since the test cannot see the
        // image.
        String key = server.state.keySet().stream().filter(k -> k.startsWith("account.captcha.")).findFirst().get();
        // Clearing the stored SMS code first lets the next wait see that the captcha check sent a
        // new code.
        server.state.remove("account.sms.13800138000");
        type(check, "bjmgf_sdk_check_verfiy_code_for_login", String.valueOf(server.state.get(key)));
        click(check, "bjmgf_sdk_sure");
        waitFor(() -> server.state.containsKey("account.sms.13800138000"));
        // Entering the code the server actually sent logs in the phone's account.
        digits.setText(String.valueOf(server.state.get("account.sms.13800138000")));
        assertEquals("13800138000", loggedIn().getMobile());
    }

    /** The tests run with robolectric.validateReceiverExportFlags, as Android 14 checks an app's receivers (pom.xml). */
    @Test
    public void hwyAppAnswersTheDeepLinkByBroadcastAndItsUserLogsInOncePerLogin() throws Exception {
        shadowOf(activity.getPackageManager()).installPackage(HwyAppStandIn.packageInfo());
        // Two rounds, so a receiver left over from the first login would get the second answer
        // too.
        for (String hwyUid : new String[]{"77", "78"}) {
            // After the first round an account is saved and the list page appears; "other" leads
            // back to the login options.
            if (login().getClass().getSimpleName().equals("AccountLoginListView")) {
                click(page(), "bjmgf_sdk_account_list_other");
            }
            click(page(), "bjmgf_sdk_account_login_applogin");
            ShadowDialog.getLatestDialog().findViewById(com.gf.platform.authorization.R.id.hwy_dialog_sub).performClick();
            Intent deepLink = shadowOf(activity.getApplication()).getNextStartedActivity();
            HwyAppStandIn.open(activity, deepLink, hwyUid);
            assertEquals("hwy" + hwyUid, loggedIn().getPp());
            SDKProxy.call("doLogout", "{}");
        }
        for (int i = 0; i < 20; i++) { // time for a second answer to reach the server and the game
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowToast.showedToast("好玩友授权已失效")); // no earlier login's receiver took the answer again
    }

    @Test
    public void hwyLoginTakesNoAnswerFromAnotherApp() throws Exception {
        // Another installed package sends the same login broadcast, addressed to this app.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        List<String> answers = new ArrayList<>();
        HWYAuthLogin.getInstance().hwyLogin(activity, "10001", answers::add);
        activity.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.GF.platform.authorization.login")
                .setPackage(activity.getPackageName()).putExtra("data", "{\"uid\":\"7\",\"token\":\"t7\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast from another package never reaches the login's callback.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void carrierOneTapLoginShowsTheSimsMaskedNumberAndLogsItIn() throws Exception {
        TelephonyManager sim = activity.getSystemService(TelephonyManager.class);
        shadowOf(sim).setSimOperator("46003");
        // The carrier's pre-login reads these SIM values, so they are set before init runs again.
        shadowOf(sim).setLine1Number("13912345678");
        init(); // the carrier's pre-login follows init
        click(login(), "bjmgf_sdk_account_login_byPhoneId");
        BaseDialogPage easy = page();
        // 13912345678 is shown as 1391234*678: the eighth digit is hidden.
        assertEquals("1391234*678", ((TextView) easy.getView("bjmgf_sdk_account_easyLogin_phoneNumber")).getText().toString());
        TextView agreements = (TextView) easy.getView("bjmgf_sdk_account_register_protocolTextViewId");
        // The agreement text has two links: the SDK's agreement first and the carrier's terms
        // second.
        ClickableSpan[] links = ((Spanned) agreements.getText()).getSpans(0, agreements.length(), ClickableSpan.class);
        links[1].onClick(agreements); // the carrier's terms, as a web page
        ViewGroup shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The terms dialog's content view holds a layout whose first child is the WebView.
        WebView terms = (WebView) ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(terms).getLastLoadedUrl().startsWith("https://e.189.cn/sdk/agreement/"));
        links[0].onClick(agreements); // the SDK's own agreement
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog && ShadowDialog.getLatestDialog().isShowing());
        click(easy, "bjmgf_sdk_account_easyLogin_commitButton");
        assertEquals("13912345678", loggedIn().getMobile());
        // The first doLogin event of this test is the one-tap login, and its obj names the carrier
        // in extE5.
        assertEquals("CTCC", unityEvents("doLogin").get(0).getJSONObject("obj").getString("extE5"));

        server.state.remove("account.tokens"); // the saved token expires: the carrier confirms the number again
        login();
        // Once the token expires, the one-tap login takes place again without any page being used.
        assertEquals("13912345678", loggedIn().getMobile());
    }

    /** Without the carrier's number the one-tap pages still open, and its fetch failing with no message sends the waiting page to the phone login. */
    @Test
    public void withoutTheCarriersNumberTheOneTapPagesOpenAndTheLoginGoesOnByPhone() {
        // Without easy-login data, both one-tap pages are added by hand to check that they open.
        BaseSdkTools.getInstance().setEasyLoginData(null);
        BJMGFDialog dialog = new BJMGFDialog(activity);
        dialog.getPageManager().addPage(new EasyLoginView(activity, dialog.getPageManager(), dialog));
        dialog.getPageManager().addPage(new EasyBindPhoneView(activity, dialog.getPageManager(), dialog, false, 0));
        SDKProxy.call("doLogin", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        // A pre-login failure with an empty message takes the waiting page to the phone number
        // page.
        BJMGFSdk.getDefault().preLoginFail("");
        assertEquals("NewPhoneRegisterView", page().getClass().getSimpleName());
    }

    @Test
    public void smsOneKeyRegistrationSendsTheServersSmsAndPollsUntilItArrived() throws Exception {
        // The server's init config turns on one-key SMS registration, and init runs again to pick
        // it up.
        server.state.put("sdk.config", Collections.singletonMap("oneKeyShowFlag", "1"));
        init();
        // A ready SIM lets the one-key path send an SMS.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        click(login(), "bjmgf_sdk_account_login_byPhoneId"); // the system asks for SEND_SMS the first time
        // The first time, the SDK asks for SEND_SMS before sending.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Grants the permission, then hands the result to the activity with the request code 444.
        activity.onRequestPermissionsResult(444, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // the network: the SMS reaches the server's gateway, the radio reports it sent
        post("/sms/uplink", "from=13900139000&content=" + URLEncoder.encode(sent.getText(), "UTF-8"));
        // An ordered broadcast with RESULT_OK plays the radio reporting the SMS as sent, which
        // starts the SDK polling the server.
        activity.sendOrderedBroadcast(new Intent("sent_sms_action").setPackage(activity.getPackageName()), null, null, null, Activity.RESULT_OK, null, null);
        // Four seconds of looper time give the polling a chance to find the uplinked SMS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The account logs in with the number that sent the SMS.
        assertEquals("13900139000", loggedIn().getMobile());
    }

    @Test
    public void permissionsNotYetAskedForAreRequestedAlsoWithTheTipDialogOn() {
        PermissionHelper helper = PermissionHelper.getHelper(activity);
        // The tip dialog is on while permissions are asked for and turned off straight after, so
        // no other test runs with it on.
        helper.setShowTipDialog(true);
        helper.requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new IPermissionCallback() {
            public void permissionSuccess(String permission) {
            }

            public void permissionDeny(String permission) {
            }
        });
        helper.setShowTipDialog(false);
        // Both permissions not yet asked for go out in one request even with the tip dialog on.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void passportHandedOverByAnotherAppIsSwappedForThisGamesLogin() throws Exception {
        // Plays another app that logged in a helper account on the server and passes its passport
        // to the game.
        JSONObject helper = JSON.parseObject(post("/gf/pp/sdk/register.do", "userName=helper1&password=secret1").getString("obj"));
        // The launch intent carries the passport plus the server and role to enter.
        activity.setIntent(new Intent().putExtra("token", helper.getString("token")).putExtra("uid", helper.getString("uid"))
                .putExtra("pp", "helper1").putExtra("serverId", "s1").putExtra("roleId", "r1"));
        login();
        // doGameAssistantLogin reaches the game with the server and role from the intent.
        waitFor(() -> !unityEvents("doGameAssistantLogin").isEmpty());
        JSONObject game = unityEvents("doGameAssistantLogin").get(0).getJSONObject("obj");
        assertEquals("s1 r1", game.getString("serverId") + " " + game.getString("roleId"));
        assertEquals(helper.getString("uid"), loggedIn().getUid());
        // The hand-over logs in without showing the login dialog.
        assertFalse(DialogUtil.ftDialog.isShowing());
        SDKProxy.call("doLogout", "{}"); // the hand-over is used once: the next login is the player's
        // After logout the next login shows the saved accounts again, so the hand-over was not
        // used twice.
        assertEquals("AccountLoginListView", login().getClass().getSimpleName());
    }
}
