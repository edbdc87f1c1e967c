/*
 * Drives the game's commands into SDKProxy.call on a Robolectric GameActivity and checks what
 * comes out on two sides: the JSON messages recorded in UnityPlayer.messages, and the requests and
 * state held by the server object. Each test gets a fresh server, an emptied message list and a
 * newly set-up activity. Answers arrive after the call returns, so waitFor polls a condition while
 * running the main looper's queued tasks, and unityEvent finds an answer by its eventName. Most
 * tests first run init(), which sends doInit and waits for its answer.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.ui.view.login.impl.LoginInitView;
import com.unity3d.player.UnityPlayer;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The game's commands through the start (SDKProxy) to HWYComponent and the native SDK, and back to Unity. */
@RunWith(RobolectricTestRunner.class)
public class HWYComponentTest {

    /**
     * Holds the requests it received, which tests read by path and param(), and a state map that
     * tests both preset (sdk.initError) and read (sdk.gameLogins).
     */
    private StandInServer server;
    private ActivityController<GameActivity> game;

    /**
     * Messages are cleared before the activity is built, so answers from earlier tests are gone
     * while any sent during setup() are kept.
     */
    @Before
    public void startGame() {
        server = StandInServer.start();
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        UnityPlayer.currentActivity = game.get();
    }

    /**
     * Polls every 10 ms for at most 5 s and runs the main looper's queued tasks each round, so
     * answers posted to the main thread get delivered. On timeout it returns quietly, and the
     * caller's next assertion or a null eventData fails instead.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The eventData of the first message Unity got for the event, or null. */
    private static JSONObject unityEvent(String eventName) {
        // Iterates under the list's own lock, because other threads may add to the list while
        // waitFor polls.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Only the third element of each message is read, as JSON text holding eventName
                // and eventData.
                JSONObject json = JSON.parseObject(m[2]);
                if (eventName.equals(json.getString("eventName"))) {
                    return json.getJSONObject("eventData");
                }
            }
        }
        return null;
    }

    private JSONObject init() throws InterruptedException {
        SDKProxy.call("doInit", "{}");
        waitFor(() -> unityEvent("doInit") != null);
        return unityEvent("doInit");
    }

    @Test
    public void doInitGetsTheServerConfigAndAnswers100WithOmCode() throws Exception {
        JSONObject event = init();
        assertEquals("100", event.getString("code"));
        assertFalse(event.getJSONObject("obj").getString("omCode").isEmpty());
        // Only the latest request is checked, so this expects the init request carrying appId
        // 10001 to be the last one the server got.
        assertEquals("10001", server.requests.get(server.requests.size() - 1).param("appId"));
    }

    @Test
    public void doInitAnswers101WhenTheServerRefuses() throws Exception {
        // Preset before doInit so that the server refuses init; the answer then carries code 101
        // instead of 100.
        server.state.put("sdk.initError", "maintenance");
        assertEquals("101", init().getString("code"));
    }

    @Test
    public void doLoginOpensTheLoginDialogAndOfflineOnlyToasts() throws Exception {
        init();
        SDKProxy.call("doLogin", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((BJMGFDialog) dialog).getPageManager().getCurrentPage() instanceof LoginInitView);

        dialog.dismiss();
        shadowOf(game.get().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // past the double-click guard
        SDKProxy.call("doLogin", "{}");
        assertEquals("当前网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // A new login dialog would be the latest one and would be showing. The latest is still the
        // one dismissed above, so the offline login opened none.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doLogoutAnswers100() throws Exception {
        init();
        SDKProxy.call("doLogout", "{}");
        waitFor(() -> unityEvent("doLogout") != null);
        assertEquals("100", unityEvent("doLogout").getString("code"));
    }

    @Test
    public void doExitAsksFirstAndConfirmingClosesTheSdkDialogAndTheGame() throws Exception {
        init();
        // Login comes first, so the SDK dialog DialogUtil.ftDialog is open when exit is asked.
        SDKProxy.call("doLogin", "{}");
        SDKProxy.call("doExit", "{}");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.get().isFinishing());

        SDKProxy.call("doExit", "{}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogUtil.ftDialog.isShowing());
        assertTrue(game.get().isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enterGameReportsTheRoleAndLevelEventUpdatesIt() throws Exception {
        init();
        // Name picks the kind of role update. EnterGame sends the role to the server, which
        // records it as a map keyed s, r, rn and rl for serverId, roleId, roleName and roleLevel.
        SDKProxy.call("updateRoleInfo", "{\"Name\":\"EnterGame\",\"serverId\":\"s1\",\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}");
        waitFor(() -> server.state.get("sdk.gameLogins") != null);
        Map<String, String> login = ((List<Map<String, String>>) server.state.get("sdk.gameLogins")).get(0);
        assertEquals("s1", login.get("s"));
        assertEquals("r9", login.get("r"));
        assertEquals("Hero", login.get("rn"));
        assertEquals("3", login.get("rl"));

        // Checked at once, without waitFor, so the level must be stored by the time call returns.
        SDKProxy.call("updateRoleInfo", "{\"Name\":\"statistic_level_event\",\"roleLevel\":\"4\"}");
        assertEquals("4", AppGameInfo.getInstance().roleLevel);
    }

    @Test
    public void storagePermissionAnswerFromTheActivityLetsInitGoOn() throws Exception {
        // Setting HWYComponent's param rw_permission to "1" before doInit makes init ask for
        // storage access first, under request code 3155.
        com.dratetor.router.pool.ComponentPool.getInstance().getComponentParams(HWYComponent.class.getName()).set("rw_permission", "1");
        SDKProxy.call("doInit", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3155, shadowOf(game.get()).getLastRequestedPermission().requestCode);
        assertTrue(UnityPlayer.messages.isEmpty());

        // Both permissions are denied, yet init goes on and answers 100.
        game.get().onRequestPermissionsResult(3155, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> unityEvent("doInit") != null);
        assertEquals("100", unityEvent("doInit").getString("code"));
    }

    @Test
    public void activityResult1012RunsInitAgainAndDestroyClosesTheSdkDialog() throws Exception {
        init();
        android.content.Intent settings = new android.content.Intent("android.settings.SETTINGS");
        // Request code 1012 is the one whose result runs init again: one init.do from init() plus
        // one from the result gives the count of 2.
        game.get().startActivityForResult(settings, 1012);
        shadowOf(game.get()).receiveResult(settings, android.app.Activity.RESULT_OK, new android.content.Intent());
        waitFor(() -> server.requests.stream().filter(r -> r.path.endsWith("init.do")).count() == 2);
        assertEquals(2, server.requests.stream().filter(r -> r.path.endsWith("init.do")).count());

        SDKProxy.call("doLogin", "{}");
        // Destroying the activity through its lifecycle closes the SDK dialog opened by the
        // doLogin above.
        game.pause().stop().destroy();
        assertFalse(DialogUtil.ftDialog.isShowing());
    }
}
