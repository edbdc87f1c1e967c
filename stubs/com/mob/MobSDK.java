/*
 * Stand-in for MobSDK, Mob's base SDK that MobPush runs on (not served by the reachable
 * registries): it keeps the application context and the user's privacy-policy answer, which
 * MobPush needs before it registers.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
