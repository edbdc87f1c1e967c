package com.sydatec.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host activity's results to the plug-ins that registered for them. The host activity
 * calls onActivityResult and onRequestPermissionsResult from its own overrides.
 */
public class MainActivityListener {

    public interface Callback {
        void onPreCreate(Bundle savedInstanceState);

        void onPostCreate(Bundle savedInstanceState);

        void onNewIntent(Intent intent);

        void onConfigurationChanged(Configuration newConfig);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onStart();

        void onResume();

        void onStop();

        void onDestroy();

        void onBackPressed();

        void onRestart();

        void onPause();
    }

    private static final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    /** A callback registered again is kept once, so each result reaches it once. */
    public static void register(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Callback callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Callback callback : callbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
