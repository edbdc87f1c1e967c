/*
 * Declares device and app lookups returned as strings or booleans, plus two UI actions: enabling
 * hardware acceleration for an activity and showing a toast message.
 */
package sdk.proxy.protocol;

import android.app.Activity;

/** The app and device facts. */
public interface AppToolProtocol {
    void openHardwareAccelerated(Activity activity);

    String getModel();

    String getSystemVersion();

    String getAppVersionName();

    String getAppVersionCode();

    String getMac();

    String getSystemLanguageWithArea();

    String getSimOperator();

    String getSimOperatorName();

    boolean isEmulator();

    String getCurrentAppPackageName();

    String getAppName();

    String getMetaData(String key);

    boolean isServiceRunning(String className);

    void toast(String msg);
}
