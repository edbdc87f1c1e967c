package com.sydatec.core;

import android.os.Build;

/** HarmonyOS hands picked files out as paths, which need the storage permission to read. */
public class HarmonyUtil {

    public static boolean needReadPermission() {
        return isHarmonyOs() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    private static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx));
        } catch (Throwable e) {
            return false;
        }
    }
}
