/*
 * Forwards the Application's lifecycle to the Proxyer singleton, each call after the framework's
 * own handling.
 */
package com.GF.framework;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dratetor.router.launcher.Proxyer;

/**
 * The game app's Application: loads the SDK's components from the config and hands them the
 * application's lifecycle.
 */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // load runs before attachBaseContext is forwarded, so whatever it sets up from this
        // application is in place before the base context is passed on.
        Proxyer.getInstance().load(this);
        Proxyer.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Proxyer.getInstance().initApplication();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Proxyer.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Proxyer.getInstance().onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Proxyer.getInstance().onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Application configuration changes use their own Proxyer method, apart from the
        // activity's onConfigurationChanged.
        Proxyer.getInstance().onApplicationConfigurationChanged(newConfig);
    }
}
