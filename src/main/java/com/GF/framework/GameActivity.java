/*
 * Hosts the game and forwards each lifecycle, intent, result, permission, configuration and
 * back-press callback to the Proxyer singleton, always after the Activity's own handling has run.
 * Activity and permission results also go to MainActivityListener, and one permission request code
 * goes further to a PermissionHelper bound to this activity.
 */
package com.GF.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dratetor.router.launcher.Proxyer;
import com.sydatec.core.MainActivityListener;

/**
 * The game's activity (the engine's player runs in it): hands its lifecycle to the SDK's
 * components.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Components receive the activity itself here; the later callbacks pass only their
        // arguments.
        Proxyer.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Proxyer.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Proxyer.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Proxyer.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Proxyer.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Proxyer.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Proxyer.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Proxyer.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Proxyer.getInstance().onActivityResult(requestCode, resultCode, data);
        // Results reach the Proxyer components first, then MainActivityListener.
        MainActivityListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Proxyer.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 444 is handed to the PermissionHelper, after Proxyer and
        // MainActivityListener have seen it.
        if (requestCode == 444) {
            com.zaltador.bjsdk_mainland_new.utils.PermissionHelper.getHelper(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Proxyer.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the Activity's default back handling has already happened when the
        // Proxyer is told.
        super.onBackPressed();
        Proxyer.getInstance().onBackPressed();
    }
}
