/*
 * Robolectric tests for the floating dock, its red dots and the ad-gift fetch that runs at init.
 * Each test first logs in through BindingTest.logIn, or starts the StandInServer and a
 * GameActivity and calls doInit. It then acts through SDKProxy.call or by clicking a dock child
 * found by resource name. It asserts on the dock's view, its notify flags, the intent of the next
 * started activity or the recorded events. Answers from the server arrive later, so the tests wait
 * for them by polling with until.
 */
package com.zaltador.bjsdk_mainland_new.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.jalvivel.foundation.tools.DockTypeTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.AccountCenterView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.InnerWebviewPage;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.dock.Dock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DockRoutes;
import standin.StandInServer;

/** The floating dock the SDK shows over the game after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class DockTest {
    /**
     * Read from the SDK singleton's dock manager when JUnit builds the test instance, before any
     * login. The tests rely on getView() to return the view attached by showDock, and null while
     * the dock is not shown.
     */
    private final Dock dock = BJMGFSdk.getDefault().getDockManager().getDock();

    /**
     * ReflectResourceId turns the string name into an int id using the view's own context, so the
     * name must match a layout id. findViewById then searches under the given view and gives null
     * when nothing there carries that id.
     */
    static View find(View dock, String id) {
        return dock.findViewById(ReflectResourceId.getViewId(dock.getContext(), id));
    }

    @Test
    public void dockOverTheGameOpensTheAccountCenter() throws Exception {
        new BindingTest().logIn();
        // closeDock runs first so the dock shown at login is removed. With type 1, showDock must
        // then attach no view, as the assertNull checks.
        DockTypeTools.getInstance().type = 1; // the RN layer draws its own dock
        BJMGFSdk.getDefault().getDockManager().closeDock();
        BJMGFSdk.getDefault().getDockManager().showDock(BJMGFSdk.getDefault().activity);
        assertNull(dock.getView());
        // Back at type 0, showDock builds the view on the SDK activity, which the test confirms by
        // comparing the view's context.
        DockTypeTools.getInstance().type = 0;
        BJMGFSdk.getDefault().getDockManager().showDock(BJMGFSdk.getDefault().activity);
        assertSame(BJMGFSdk.getDefault().activity, dock.getView().getContext());
        // Tapping the account icon starts an activity whose intent names the page class in the
        // extra "Page_Class_Name_Key". The intent is read from the application shadow's next
        // started activity.
        find(dock.getView(), "bjmgf_sdk_dock_account").performClick();
        assertEquals(AccountCenterView.class.getCanonicalName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("Page_Class_Name_Key"));
        // Logout must take the dock down again. The idle lets the queued work run before the view
        // is checked.
        SDKProxy.call("doLogout", "{}");
        BindingTest.idle(100);
        assertNull(dock.getView());
    }

    @Test
    public void setFloatMenuPositionMovesTheDock() throws Exception {
        new BindingTest().logIn();
        // The position is given as "x|y": "120|340" must end up as leftMargin 120 and topMargin
        // 340 on the dock's FrameLayout params.
        SDKProxy.call("setFloatMenuPosition", "{\"position\":\"120|340\"}");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dock.getView().getLayoutParams();
        assertEquals(120, params.leftMargin);
        assertEquals(340, params.topMargin);
    }

    /** Polls the UI thread until the server's answer has done its work. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds, each a 20 ms sleep followed by an idle, so the wait is bounded. If
        // the condition never turns true, the loop just returns and leaves the next assert to
        // fail.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            BindingTest.idle(100);
        }
    }

    @Test
    public void welfareWaitingForThePlayerShowsTheDocksRedDot() throws Exception {
        new BindingTest().logIn();
        // Welfare is published for the logged-in uid before the EnterGame role update is sent. The
        // test then waits for getNotifyWelfare to become true.
        DockRoutes.addWelfare(BJMGFSdk.getDefault().getAccountInfo().getUid());
        SDKProxy.call("updateRoleInfo", "{\"Name\":\"EnterGame\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\"}");
        until(dock::getNotifyWelfare);
        assertEquals(View.VISIBLE, find(dock.getView(), "bjmgf_sdk_dock_welfare_dot").getVisibility());
        // Once the account has switched, the dot must be GONE, not merely INVISIBLE.
        BindingTest.guestAsksToChange(true); // switched to the device's guest, with no welfare waiting
        assertEquals(View.GONE, find(dock.getView(), "bjmgf_sdk_dock_welfare_dot").getVisibility());
    }

    @Test
    public void initFetchesTheProductsAdGiftConfig() throws Exception {
        // No login is needed here. The ad-gift config is published for appId 10001 before the
        // activity and doInit, so the fetch made by init finds it.
        StandInServer.start();
        DockRoutes.publishAdGift("10001", "{\"giftId\":\"g7\",\"count\":3}");
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", "{\"is_preStatus\":\"0\"}");
        BindingTest.waitFor("doInit 100");
        // giftMap holds the published JSON once it has been parsed, so giftId reads back as "g7".
        until(() -> BJMGFSDKTools.getInstance().giftMap != null);
        assertEquals("g7", BJMGFSDKTools.getInstance().giftMap.get("giftId"));
    }

    @Test
    public void aFailedAdGiftFetchLeavesTheInitSucceeded() throws Exception {
        StandInServer server = StandInServer.start();
        DockRoutes.publishAdGift("10001", "{}");
        // Overriding /adconf with a handler that throws makes the server side of the fetch fail.
        server.route("/adconf", r -> { throw new IllegalArgumentException("gone"); });
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", "{\"is_preStatus\":\"0\"}");
        // Waits up to five seconds of wall time for a request ending in /adconf to be recorded.
        // The idles let the SDK's queued work send that request.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && server.requests.stream().noneMatch(r -> r.path.endsWith("/adconf")); ) {
            BindingTest.idle(100);
        }
        // Gives any late callback from the failed fetch time to add an event. until ends early
        // only if a second event appears, and the next assert then rejects it.
        until(() -> BindingTest.events().size() > 1); // the failed fetch's answer has its time
        // Exactly one event, the successful doInit, shows that the failed fetch reports nothing
        // further to the game.
        assertEquals(1, BindingTest.events().size());
        assertTrue(BindingTest.events().get(0).startsWith("doInit 100"));
    }

    @Test
    public void memberPageFromTheDockLoadsTheStandInsPageAndClearsTheVipDot() throws Exception {
        new BindingTest().logIn();
        // Login alone leaves the VIP flag set. It must be cleared once the member page opened from
        // the dock reaches full progress.
        assertTrue(dock.getNotifyVip());
        find(dock.getView(), "bjmgf_sdk_dock_vip").performClick();
        BJMGFActivity activity = BindingTest.startedSdkActivity().get();
        WebView web = (WebView) activity.getPageManager().getCurrentPage().getView("bjmgf_sdk_grandshipwebview");
        // The expected URL carries type=1, appId 10001 and the logged-in uid as query parameters.
        assertEquals("http://127.0.0.1:18080/member?type=1&appId=10001&uid=" + BJMGFSdk.getDefault().getAccountInfo().getUid(),
                shadowOf(web).getLastLoadedUrl());
        // Progress is pushed to 100 by hand through the WebChromeClient the page registered. The
        // VIP flag is asserted cleared right after.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(dock.getNotifyVip());
        // An InnerWebviewPage built with its own URL and pushed on the same page manager must load
        // that URL rather than the member page.
        activity.getPageManager().addPage(new InnerWebviewPage(activity, activity.getPageManager(), activity, "https://example.com/help", "Help"));
        web = (WebView) activity.getPageManager().getCurrentPage().getView("bjmgf_sdk_grandshipwebview");
        assertEquals("https://example.com/help", shadowOf(web).getLastLoadedUrl()); // a page given its own URL shows it
    }
}
