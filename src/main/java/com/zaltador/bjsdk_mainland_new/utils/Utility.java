package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The game is in the init config's list of games with welfare. */
    public static boolean isGameIdInBenefitLists(Context context) {
        return java.util.Arrays.asList(com.jalvivel.foundation.utils.BaseDomainUtility.getInstance().getBenefitGameIds(context).split(","))
                .contains(com.jalvivel.foundation.bean.AppInfoData.getAppId());
    }

    /** A string resource by name, or "" when there is none. */
    public static String getString(String name, Context context) {
        int id = ReflectResourceId.getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    /** True when a SIM card is in and ready. */
    public static boolean isHaveSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** True on an emulator image (its build fingerprint or model says so). */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    private static long lastClickTime;

    /** True for a second tap within 500 ms of the last one that counted. */
    public static boolean isFastDoubleClickShortTime() {
        long now = SystemClock.elapsedRealtime();
        if (0 < now - lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    private static long lastLongClickTime;

    /** True for a second tap within 1 s of the last one that counted. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (0 < now - lastLongClickTime && now - lastLongClickTime < 1000) {
            return true;
        }
        lastLongClickTime = now;
        return false;
    }

    /** The year of a time in ms (a passport's login time); this year when there is none. */
    public static int getYearFromTime(String time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        try {
            calendar.setTimeInMillis(Long.parseLong(time));
        } catch (RuntimeException e) {
            // no time: now
        }
        return calendar.get(java.util.Calendar.YEAR);
    }

    /** Which parts of a birth date are possible by thisYear: {year, month, day}, 1 each when it is. */
    public static int[] validateDate(int year, int month, int day, int thisYear) {
        int[] values = new int[3];
        values[0] = year >= 1900 && year <= thisYear ? 1 : 0;
        values[1] = month >= 1 && month <= 12 ? 1 : 0;
        int days = values[1] == 1 ? java.time.YearMonth.of(year, month).lengthOfMonth() : 31;
        values[2] = day >= 1 && day <= days ? 1 : 0;
        return values;
    }
}
