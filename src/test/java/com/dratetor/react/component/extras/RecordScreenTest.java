/*
 * A Robolectric test covers screen recording through SDKProxy, and the file holds helpers that
 * other tests in this package also use. lastEvent searches the messages recorded on UnityPlayer,
 * newest first, for the event data of a named event. consentAndStartService plays the user's
 * consent and runs the service the consent starts. settle lets threads and the main looper
 * progress. The test starts a recording, queries it and stops it, then checks the file and
 * duration, a second stop, and the service's restart mode.
 */
package com.dratetor.react.component.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.react.component.impl.RecordScreenService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    /**
     * Each message's third element is parsed as JSON, and the newest match wins. It returns null
     * when no message has that name, so callers that chain getString then throw
     * NullPointerException.
     */
    static JSONObject lastEvent(String name) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            JSONObject event = JSON.parseObject(UnityPlayer.messages.get(i)[2]);
            if (name.equals(event.getString("eventName"))) {
                return event.getJSONObject("eventData");
            }
        }
        return null;
    }

    /** The user's consent to the capture request 129, and the foreground service it starts. */
    public static void consentAndStartService(Activity activity) {
        // The next activity started for a result is answered with RESULT_OK and a Binder under the
        // projection extra key. The service started in response is then built, and one start
        // command is delivered to it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(RecordScreenService.class, service).create().startCommand(0, 1);
    }

    static void settle(long ms) throws InterruptedException {
        // Each of ten rounds sleeps 50 ms and advances the main looper by a tenth of ms.
        // settle(3000) therefore idles three seconds of looper time in about half a second of real
        // time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 10));
        }
    }

    @Test
    public void startedAndStoppedRecordingGivesItsFileAndDuration() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SDKProxy.call("doInit", "{}");
        // Registering the capture intent's component makes that intent resolve to an activity in
        // the shadow package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent());

        SDKProxy.call("doStartScreenRec", "{}");
        consentAndStartService(activity);
        // Waits at most 40 rounds for the start event. Three more seconds of looper time then
        // pass, so the stopped recording can report a positive duration.
        for (int i = 0; i < 40 && lastEvent("doStartScreenRec") == null; i++) {
            settle(100);
        }
        settle(3000);
        assertEquals("100", lastEvent("doStartScreenRec").getString("code"));
        SDKProxy.call("doIsOnScreenRec", "{}");
        assertEquals("1", lastEvent("doIsOnScreenRec").getJSONObject("obj").getString("onRecording"));

        SDKProxy.call("doStopScreenRec", "{}");
        JSONObject stopped = lastEvent("doStopScreenRec").getJSONObject("obj");
        assertTrue(stopped.getString("videoPath"), stopped.getString("videoPath").endsWith(".mp4"));
        // The duration string must parse as a long greater than zero.
        assertTrue(stopped.getString("videoDurition"), Long.parseLong(stopped.getString("videoDurition")) > 0);

        // A second stop, when nothing is recording, must answer code 101.
        SDKProxy.call("doStopScreenRec", "{}");
        assertEquals("101", lastEvent("doStopScreenRec").getString("code"));
        // the system does not restart the service without its projection data after the process dies
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(RecordScreenService.class).create().get().onStartCommand(new Intent(), 0, 1));
    }
}
