package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydatec.core.picker.ImageUtil;
import com.sydatec.core.picker.RealPathUtil;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** The device id the SDK's servers know this install by (its uuid; apps may no longer read the IMEI). */
    public static String getDeviceIMEI(Context context) {
        return BJMGFSdk.getDefault().provideUuid(context);
    }

    /** A picked image's file path from the media store's data column, or null. */
    public static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        return dataColumn(context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null));
    }

    /** The same, through a CursorLoader as API 11 to 18 read it. */
    public static String getRealPathFromUri_Api11To18(Context context, Uri uri) {
        return dataColumn(new CursorLoader(context, uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null).loadInBackground());
    }

    /** A documents-provider uri ("image:<id>") looked up in the media store, from API 19. */
    public static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }
        String id = DocumentsContract.getDocumentId(uri);
        return dataColumn(context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media._ID + "=?", new String[]{id.substring(id.indexOf(':') + 1)}, null));
    }

    private static String dataColumn(Cursor cursor) {
        try (Cursor c = cursor) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        }
    }

    /** The file itself, or a copy of the content in the cache. */
    public static String getPicPathFromUri(Uri uri, Context context) {
        return RealPathUtil.getRealPathFromURI(context, uri);
    }

    /** The image at path, scaled down to fit in width x height (null when it cannot be read). */
    public static Bitmap decodeFixedSizeForResource(String path, int width, int height) {
        try {
            return ImageUtil.decodeSampledBitmapFromFile(new File(path), width, height);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes bitmap to path as a JPEG (quality 80); a null bitmap leaves the file as it is. */
    public static void compressBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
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
