/*
 * Stand-in for MobPush's receiver interface (MobPush is not served by the reachable registries):
 * what MobPush tells the app about notifications.
 */
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {

    void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);
}
