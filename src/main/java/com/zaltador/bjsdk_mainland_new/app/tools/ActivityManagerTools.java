/*
 * Keeps a list of the app's activities from creation to destruction by listening to the
 * Application's lifecycle callbacks, and lets the SDK find, test for or finish activities by class
 * name. register must run before lookups can see anything, and activities created before it are
 * never listed. Only the created and destroyed events change the list; the other callbacks do
 * nothing.
 */
package com.zaltador.bjsdk_mainland_new.app.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's living activities, followed from BJMGFSdk.initApplication on. */
public class ActivityManagerTools implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManagerTools instance = new ActivityManagerTools();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerTools getInstance() {
        return instance;
    }

    public void register(Application application) {
        // Unregistering first means a repeated register call leaves a single registration, so each
        // created activity is added once, not twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The living activity of that class name, or null. */
    public Activity getActivity(String className) {
        for (Activity a : activities) {
            // This is an exact class-name match, and the first match in creation order wins.
            if (a.getClass().getName().equals(className)) {
                return a;
            }
        }
        return null;
    }

    /** Whether a living activity's class name contains the text. */
    public boolean contains(String text) {
        for (Activity a : activities) {
            if (a.getClass().getName().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity whose class name contains one of the non-empty texts. */
    public void closeActivityContainsSpecify(String[] texts) {
        // The loop runs over a copy, so it is not disturbed if the list changes while activities
        // are being finished.
        for (Activity a : new ArrayList<>(activities)) {
            for (String t : texts) {
                // Empty texts are skipped because every name contains the empty string, which
                // would finish every activity. The break stops at the first match, so each
                // activity is finished at most once.
                if (!t.isEmpty() && a.getClass().getName().contains(t)) {
                    a.finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
