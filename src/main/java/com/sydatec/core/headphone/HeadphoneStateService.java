/*
 * Reports the wired headset plug state to a Unity scene. isPlugin reads the current state once
 * from the sticky headset broadcast. start and stop register and unregister a static receiver that
 * forwards every plug change to Unity. Both go through Unity's current activity, so stop has to
 * run on the same activity that start used.
 */
package com.sydatec.core.headphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 监听耳机插拔状态
 */

public class HeadphoneStateService {
    /**
     * Unity receiver object and method name; the state reaches Unity as the string 0 or 1.
     */
    private static final String GLOBAL_LISTENER_NAME="HeadPhoneStateListener_0001";
    private static final String GLOBAL_METHOD_HEADPHONE_PLUG_CHANGE="OnChange";
    private static Activity getCurrentActivity(){
        return UnityPlayer.currentActivity;
    }
    /**
     * 耳机插拔的监听器
     */
    static BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast with no extras is ignored and nothing is sent to Unity.
            if (extras == null) return;
            // state 表示插拔状态，0表示拔出，1表示插入
            int state = extras.getInt("state");
            UnityPlayer.UnitySendMessage(GLOBAL_LISTENER_NAME, GLOBAL_METHOD_HEADPHONE_PLUG_CHANGE, String.valueOf(state));
        }
    };
    /**
     * 插入耳机就会收到广播
     */
    static IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

    /**
     * 判断耳机是否插上
     * @return 已插上返回 true
     */
    public static boolean isPlugin() {
        // 判断耳机是否插上时，设置为null即可
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // With a null receiver nothing is registered; the call only returns the last sticky
        // headset broadcast, or null if there has been none yet.
        Intent intent = getCurrentActivity().registerReceiver(null, filter);
        if (intent == null) return false;

        Bundle extras = intent.getExtras();
        if (extras == null) return false;

        // state 表示插拔状态，0表示拔出，1表示插入
        int state = extras.getInt("state");
        // Any value other than 1 counts as unplugged, including the default 0 when the key is
        // missing.
        if (1 == state) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 监听耳机插拔
     */
    public static void start() {
        // Registering for a sticky broadcast delivers the last one right away, so Unity also
        // receives the current state at start.
        getCurrentActivity().registerReceiver(headsetPlugReceiver,filter);
    }

    public static void stop(){
        getCurrentActivity().unregisterReceiver(headsetPlugReceiver);
    }
}
