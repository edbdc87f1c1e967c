package com.zaltador.bjsdk_mainland_new.ui.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.GF.framework.GameActivity;
import com.jalvivel.foundation.bean.InitParams;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import standin.StandInServer;

/** doLogin's dialog: each way to log in, from the first page to the game's login result. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    private StandInServer server;
    private Activity activity;
    private final List<String> codes = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        InitParams params = new InitParams();
        params.appId = "10001";
        params.listener = (code, msg) -> codes.add(code + ":" + msg);
        BJMGFSdk.getDefault().initSdk(activity, params);
        waitFor(() -> codes.contains("15:null"));
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out " + ShadowToast.getTextOfLatestToast() + " " + (DialogUtil.ftDialog == null ? null : page()) + server.requests, done.getAsBoolean());
    }

    private BaseDialogPage login() {
        BJMGFSdk.getDefault().login(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return page();
    }

    private static BaseDialogPage page() {
        return ((BJMGFDialog) DialogUtil.ftDialog).getPageManager().getCurrentPage();
    }

    private static void type(BaseDialogPage page, String id, String text) {
        ((ClearEditText) page.getView(id)).setEditText(text);
    }

    private static void click(BaseDialogPage page, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.getView(id).performClick();
    }

    private PassPort loggedIn() throws InterruptedException {
        waitFor(() -> codes.contains("3:null"));
        codes.clear();
        return BaseSdkTools.getInstance().getCurrentPassPort();
    }

    @Test
    public void registerLogOutThenPasswordLoginWrongPasswordAndGuest() throws Exception {
        BaseDialogPage home = login();
        assertEquals("LoginHomeView", home.getClass().getSimpleName());
        click(home, "bjmgf_sdk_splash_register_btn");
        BaseDialogPage register = page();
        type(register, "bjmgf_sdk_account_register_userName", "player1");
        type(register, "bjmgf_sdk_account_register_password", "secret1");
        ((CheckBox) register.getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
        click(register, "bjmgf_sdk_account_register_btn");
        String uid = loggedIn().getUid();

        BJMGFSdk.getDefault().switchAccount(activity);
        BaseDialogPage list = login();
        assertEquals("AccountLoginListView", list.getClass().getSimpleName());
        click(list, "bjmgf_sdk_account_list_other");
        click(page(), "bjmgf_sdk_splash_haved_btn");
        BaseDialogPage password = page();
        type(password, "bjmgf_sdk_account_login_userName", "player1");
        type(password, "bjmgf_sdk_account_login_password", "wrong1");
        click(password, "bjmgf_sdk_account_login_btn");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(password, "bjmgf_sdk_account_login_password", "secret1");
        click(password, "bjmgf_sdk_account_login_btn");
        assertEquals(uid, loggedIn().getUid());

        BJMGFSdk.getDefault().switchAccount(activity);
        click(login(), "bjmgf_sdk_account_list_other");
        click(page(), "bjmgf_sdk_account_login_tryTextViewId");
        assertTrue(BaseSdkTools.getInstance().isUserTryPlay(loggedIn().getPp()));
    }
}
