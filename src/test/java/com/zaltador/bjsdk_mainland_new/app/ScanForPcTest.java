package com.zaltador.bjsdk_mainland_new.app;

import static com.zaltador.bjsdk_mainland_new.app.BindingTest.click;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.idle;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.waitFor;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.waitForToast;
import static com.zaltador.bjsdk_mainland_new.ui.view.login.LoginPagesTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;

import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.react.component.extras.ScannerTest;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.component.scanner.app.ScannerActivity;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.ft_tipsdialog.TipsDialogUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;


/** The game's openScanner: the player scans the QR code a PC shows, and the account server logs the PC in. */
@RunWith(RobolectricTestRunner.class)
public class ScanForPcTest {
    /**
     * gameInfo is a JSON string nested inside the call's JSON; the server keeps it unchanged, so
     * the PC's state later shows the inner object as plain text.
     */
    static final String GAME = "{\"gameInfo\":\"{\\\"serverId\\\":\\\"s1\\\"}\"}";

    /**
     * openScanner has to start the scanner activity first; if it does not, seeQr finds no intent
     * and the scan does nothing.
     */
    static void scan(String text) throws Exception {
        SDKProxy.call("openScanner", GAME);
        seeQr(text);
    }

    /** The scanner screen the last command started, with the camera allowed, sees a QR code of text; false when none started. */
    public static boolean seeQr(String text) throws Exception {
        // The camera permission is granted before the activity is built, so setup can open the
        // camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // getNextStartedActivity removes the intent it returns, so each call sees a given start
        // only once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        // setup() runs the activity through create, start and resume, so its camera and preview
        // callback are in place before a frame is sent.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started).setup().get();
        Camera camera = ScannerTest.camera(scanner);
        // The frame is made at the camera's own preview size, so its data matches the size the
        // scanner decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(ScannerTest.qrFrame(text, size.width, size.height));
        return true;
    }

    /**
     * Refusals appear as tips dialog text, so this returns what the latest gate said.
     */
    private static String gate() {
        return TipsDialogUtilTest.content();
    }

    @Test
    public void aCertifiedPlayerLogsThePcInAndTheServerRefusesOtherCodes() throws Exception {
        new BindingTest().logIn();
        SDKProxy.call("openScanner", GAME);
        // An uncertified account gets the refusal text, and the next assert shows no scanner
        // activity was started.
        assertEquals("未实名认证的账号无法扫码登录", gate());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        BindingTest.certify("张三", "110101199003071233");
        waitFor("doShowRealNameRegister 200");

        // A QR code that is not a PC login code only produces a toast and changes nothing on the
        // server.
        scan("https://example.com/");
        waitForToast("不是电脑端登录二维码");
        // Plays the PC asking the server for a code: qrCode is what the QR holds, and code is the
        // key used to query the PC's state.
        JSONObject pc = JSON.parseObject(post("/pc/qrcode.do", "").getString("obj"));
        scan(pc.getString("qrCode"));
        waitForToast("电脑端已登录");
        JSONObject state = JSON.parseObject(post("/pc/qrstate.do", "code=" + pc.getString("code")).getString("obj"));
        assertEquals("login", state.getString("state"));
        // The PC is logged in as the phone's current account and gets the game's server info from
        // GAME.
        assertEquals(BaseSdkTools.getInstance().getCurrentPassPort().getUid(), state.getString("uid"));
        assertEquals("{\"serverId\":\"s1\"}", state.getString("gameInfo"));
        // Scanning the same code a second time is refused, so a code is good for only one login.
        scan(pc.getString("qrCode"));
        waitForToast("二维码已失效，请在电脑端刷新后重新扫码");
    }

    @Test
    public void aGuestIsAskedToUpgradeFirst() throws Exception {
        BindingTest.startGame();
        // A guest logs in through the try-play link on the first page.
        SDKProxy.call("doLogin", "{}");
        idle(3000);
        click("bjmgf_sdk_account_login_tryTextViewId");
        waitFor("doLogin 100");
        // Resets the tips dialog state before openScanner, so gate reads the dialog that this call
        // shows.
        TipsDialogUtil.getInstance().clearConfig();
        SDKProxy.call("openScanner", GAME);
        assertEquals("试玩账号无法扫码登录，请先升级", gate());
        // The negative button takes the guest to NormalBindPhoneView, the page for upgrading the
        // account.
        TipsDialogUtilTest.press(DialogInterface.BUTTON_NEGATIVE);
        idle(1000);
        assertEquals("NormalBindPhoneView", ((BJMGFDialog) ShadowDialog.getLatestDialog()).getPageManager().getCurrentPage().getClass().getSimpleName());
    }
}
