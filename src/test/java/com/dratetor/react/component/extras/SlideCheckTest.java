/*
 * A Robolectric test covers the slide captcha. slide() opens it through SDKProxy and completes the
 * page load on the dialog's WebView. It then answers through the helper's JavaScript bridge in the
 * form the page uses and returns the obj of the resulting event. The test first sets the channel's
 * params, then checks that a well-formed token passes and yields a game token, and that a forged
 * token fails.
 */
package com.dratetor.react.component.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSONObject;
import com.auth.code.AuthCodeHelper;
import com.dratetor.router.model.Common;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.utils.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SlideCheckTest {

    /** Opens the captcha, lets its page start, and answers as the page does with this token. */
    private static JSONObject slide(String token) throws Exception {
        SDKProxy.call("doShowSlideCheck", "{\"gdata\":\"g-1\"}");
        // Idling runs the posted work that shows the dialog, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(com.dratetor.react.component.verity.R.id.mWebView);
        assertEquals("file:///android_asset/alibaba_traceless.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView does not run pages, so onPageFinished is called by hand with the
        // loaded URL. In reply, the client must load a JavaScript init call.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:init('hwy-captcha-app','slide_login')", shadowOf(page).getLastLoadedUrl());
        JSONObject result = new JSONObject(Map.of("token", token, "sig", "slide", "sessionId", "s1"));
        // The message count taken here lets the loop wait for one new Unity message, at most 100
        // rounds of 50 ms.
        int before = com.unity3d.player.UnityPlayer.messages.size();
        // Answers with mode "normal", status "success" and the result JSON as a string.
        AuthCodeHelper.Companion.getINSTANCE().getJavaScriptBridge().javaScriptCallback("normal", "success", result.toJSONString());
        for (int i = 0; i < 100 && com.unity3d.player.UnityPlayer.messages.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog must be dismissed once the answer has been handled.
        assertFalse(dialog.isShowing());
        return RecordScreenTest.lastEvent("doShowSlideCheck").getJSONObject("obj");
    }

    @Test
    public void thePageTokenCheckedByTheServerGivesTheGameTokenAForgedOneFails() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", "{\"is_preStatus\":\"0\"}");
        // what the RN init module puts for the channel (RnSdkInitModule.initSDKValue)
        Params params = new Params();
        // is_use_https is set to "0" on the channel's component params before any slide runs.
        params.set("is_use_https", "0");
        ComponentPool.getInstance().getChannelComponent().putParam(Common.COMPONENT_PARAMS, params);

        JSONObject passed = slide("hwy-captcha-app.slide_login.s1");
        assertEquals("1", passed.getString("isCheckSuccess"));
        // A passed check yields isCheckSuccess "1" and a 32-character gtoken.
        assertEquals(32, passed.getString("gtoken").length());
        JSONObject forged = slide("forged");
        // The same flow with a token that the server does not accept yields "0".
        assertEquals("0", forged.getString("isCheckSuccess"));
    }
}
