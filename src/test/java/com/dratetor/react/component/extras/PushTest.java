package com.dratetor.react.component.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void waitFor(StandInServer server, String key) throws InterruptedException {
        for (int i = 0; i < 100 && !server.state.containsKey(key); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enteringTheGameRegistersTheTokenSwitchStateAndClicksAreReported() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Activity activity = controller.get();
        SDKProxy.call("doInit", "{\"is_preStatus\":\"0\"}");
        SDKProxy.call("updateRoleInfo", "{\"Name\":\"EnterGame\",\"roleName\":\"hero\"}");
        waitFor(server, "push.tokens");
        List<String> id = new ArrayList<>();
        MobPush.getRegistrationId(id::add);
        assertEquals(id.get(0), ((Map<String, String>) server.state.get("push.tokens")).get(activity.getPackageName()));
        for (int i = 0; i < 40 && server.requests.stream().noneMatch(r -> r.path.endsWith("xinge_notify.do")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.path.endsWith("xinge_notify.do")));

        SDKProxy.call("doGetNotificationState", "{}");
        assertTrue(RecordScreenTest.lastEvent("doGetNotificationState").toJSONString().contains("\"state\":\"1\""));
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SDKProxy.call("doGetNotificationState", "{}");
        assertEquals("101", RecordScreenTest.lastEvent("doGetNotificationState").getString("code"));

        MobPush.notify(activity, new MobPushNotifyMessage("m-7", "Gift", "A gift arrived", 0));
        Intent tapped = shadowOf(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        controller.newIntent(tapped);
        waitFor(server, "push.clicks");
        Map<String, String> click = ((List<Map<String, String>>) server.state.get("push.clicks")).get(0);
        assertEquals("m-7", click.get("messageId"));
        assertEquals(id.get(0), click.get("token"));
    }
}
