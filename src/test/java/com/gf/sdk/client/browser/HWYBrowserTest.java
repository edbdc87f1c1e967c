/*
 * Exercises the HWYBrowser singleton from a GameActivity. Two tests take the HWYBrowserActivity
 * intent that openUrl starts, build that activity from it and inspect its content views: the URL
 * the WebView loaded and the alpha of the frame image view. The third starts StandInServer, seeds
 * a notice count, checks that init delivers a red-dot answer to its observer, and checks that
 * destroy leaves HWYObservable with no observers.
 */
package com.gf.sdk.client.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.GF.framework.GameActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HWYBrowserTest {

    @Test
    public void openUrlShowsThePageWithItsParametersAndClosingTellsTheCallback() {
        // The browser starts its page from this activity, so its shadow records the intent read
        // below.
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("uid", "u1");
        params.put("token", "t1");
        boolean[] closed = {false};
        HWYBrowser.getInstance().openUrl(game, "127.0.0.1:18080/browser/station", params, () -> closed[0] = true);

        ActivityController<HWYBrowserActivity> page =
                Robolectric.buildActivity(HWYBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The page's root layout is the first child of the content frame. Its child 0 is read as
        // the WebView here, and its child 2 as the frame image in the next test.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        Uri loaded = Uri.parse(shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        // Dropping the query leaves only the base address, so the order of the parameters does not
        // matter.
        assertEquals("http://127.0.0.1:18080/browser/station", loaded.buildUpon().clearQuery().build().toString());
        assertEquals("u1", loaded.getQueryParameter("uid"));
        assertEquals("t1", loaded.getQueryParameter("token"));
        // appv was never passed in params; the browser adds it on its own.
        assertEquals("1.7.0", loaded.getQueryParameter("appv"));

        page.get().onBackPressed();
        // Back alone does not run the close callback; only the activity's destruction does.
        assertFalse(closed[0]);
        page.pause().stop().destroy();
        assertTrue(closed[0]);
    }

    @Test
    public void aFrameWithoutAlphaIsDrawnOpaque() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Only a path is given for the frame image, with no alpha entry, and the view must then
        // end at 1.0.
        Map<String, Map<String, Object>> bg = Map.of("frameImage", Map.of("path", "/frames/frame.png"));
        // The cast of null picks the openUrl overload that takes an orientation and a background
        // map.
        HWYBrowser.getInstance().openUrl(game, "127.0.0.1:18080/browser/station", (HWYConstant.Orientation) null, bg);
        ActivityController<HWYBrowserActivity> page =
                Robolectric.buildActivity(HWYBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1.0f, root.getChildAt(2).getAlpha(), 0f);
    }

    @Test
    public void initPollsTheRedDotAndDestroyStopsIt() throws Exception {
        StandInServer server = StandInServer.start();
        // Two unread notices for uid u1, the count that init's poll must report back.
        server.state.put("browser.notices.u1", 2);
        // Collects each arg the observer is notified with, whatever thread the poll answers on.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "u1");
        HWYBrowser.getInstance().init(params, (o, arg) -> answers.add(arg));
        // Waits up to ten seconds for the first answer, a JSON string.
        JSONObject answer = JSON.parseObject((String) answers.poll(10, TimeUnit.SECONDS));
        assertEquals(1, answer.getIntValue("redDot"));
        assertEquals(2, answer.getIntValue("count"));
        HWYBrowser.getInstance().destroy();
        // No observers left, so later poll answers reach no one.
        assertEquals(0, com.gf.sdk.client.browser.task.HWYObservable.getInstance().countObservers());
    }
}
