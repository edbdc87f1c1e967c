/*
 * Stand-in for MobPush (not served by the reachable registries; its server cannot be reached):
 * the registration id is made once per install and kept in the app's preferences, as the push
 * server would assign it; notify() shows a message as a system notification that opens the app's
 * launch activity with the message under "msg", and tells the receivers.
 */
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** The id, or null before MobSDK.init and the privacy-policy consent. */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        Context context = MobSDK.getContext();
        if (context == null || !MobSDK.isPolicyGranted()) {
            callback.onCallback(null);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("mobpush", Context.MODE_PRIVATE);
        String id = sp.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registrationId", id).apply();
        }
        callback.onCallback(id);
    }

    /** Delivers a message as the push server would: a notification and the receivers' call. */
    public static void notify(Context context, MobPushNotifyMessage message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("mobpush", "MobPush", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open.putExtra("msg", message);
        PendingIntent pending = PendingIntent.getActivity(context, message.getMessageId().hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(message.getMessageId().hashCode(), new Notification.Builder(context, "mobpush")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
        for (MobPushReceiver receiver : receivers) {
            receiver.onNotifyMessageReceive(context, message);
        }
    }
}
