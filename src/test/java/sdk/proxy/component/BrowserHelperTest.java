/*
 * Checks that opening the browser from the game activity starts a browser activity whose WebView
 * loads the station URL with the player's uid, role name, server id, channel id and head URL as
 * query parameters. It also checks that backing out and destroying that activity makes the last
 * Unity message a doCloseDataStation event for SDKProxyManager.OnMsgFromSDKProxy. The account and
 * the channel passport share one uid and token, and the role info is set on the shared ProxyPool
 * before opening.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.GF.framework.GameActivity;
import com.dratetor.router.model.AccountInfo;
import com.dratetor.router.pool.ProxyPool;
import com.alibaba.fastjson.JSON;
import com.gf.sdk.client.browser.HWYBrowserActivity;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowserHelperTest {

    @Test
    public void openBrowserShowsTheStationWithThePlayersParametersAndClosingTellsTheGame() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.setUid("u7");
        account.setToken("tok");
        PassPort loggedIn = new PassPort(); // the channel (HWYComponent) gives the SDK account's uid and token
        loggedIn.setUid("u7");
        loggedIn.setToken("tok");
        BaseSdkTools.getInstance().setCurrentPassPort(loggedIn);
        ProxyPool.getInstance().getRoleInfo().setName("Hero");
        ProxyPool.getInstance().getRoleInfo().setServerId("s1");

        BrowserHelper.INSTANCE.openBrowser(game, "http://head/u7.png", "1", "http://127.0.0.1:18080/browser/station", "1",
                null, null, account, ProxyPool.getInstance().getProjectInfo(), ProxyPool.getInstance().getRoleInfo());

        // Robolectric records started activities instead of running them, so the browser is built
        // from the intent the game started.
        ActivityController<HWYBrowserActivity> page =
                Robolectric.buildActivity(HWYBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The WebView is expected as the first child of the content root's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        Uri loaded = Uri.parse(shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        assertEquals("u7", loaded.getQueryParameter("uid"));
        assertEquals("Hero", loaded.getQueryParameter("rolename"));
        assertEquals("s1", loaded.getQueryParameter("serverid"));
        assertEquals("hwy", loaded.getQueryParameter("channelid"));
        assertEquals("http://head/u7.png", loaded.getQueryParameter("headurl"));

        // Messages are cleared first so that the last one after closing is the close notice, read
        // as object, method and JSON message.
        UnityPlayer.messages.clear();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        String[] closed = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("SDKProxyManager.OnMsgFromSDKProxy", closed[0] + "." + closed[1]);
        assertEquals("doCloseDataStation", JSON.parseObject(closed[2]).getString("eventName"));
    }
}
