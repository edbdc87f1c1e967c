/*
 * Checks that HeadphoneStateService, once started, turns ACTION_HEADSET_PLUG broadcasts into a
 * UnityPlayer message and updates isPlugin, and that after stop a further broadcast adds no
 * message. The message list is cleared first, so index 0 is the service's message.
 */
package com.sydatec.core.headphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadphoneStateServiceTest {

    @Test
    public void plugBroadcastReachesTheEngineUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        // Nothing has been broadcast yet, so isPlugin starts false.
        assertFalse(HeadphoneStateService.isPlugin());

        HeadphoneStateService.start();
        // Sent sticky, so a receiver registered by start gets it too; Android's state extra is 1
        // for plugged in.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Delivers the queued broadcast to receivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"HeadPhoneStateListener_0001", "OnChange", "1"}, UnityPlayer.messages.get(0));
        assertTrue(HeadphoneStateService.isPlugin());

        HeadphoneStateService.stop();
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one message: the unplug sent after stop reached no listener.
        assertTrue(UnityPlayer.messages.size() == 1);
    }
}
