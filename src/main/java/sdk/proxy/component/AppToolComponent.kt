/*
 * Answers device and app queries from Build constants, the package manager and system services,
 * using the context the ServiceComponent base supplies. The getters turn a null platform value
 * into an empty string; getMetaData is the one declared to return null.
 */
package sdk.proxy.component

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.widget.Toast
import com.dratetor.router.component.ServiceComponent
import sdk.proxy.protocol.AppToolProtocol

/** The app's and device's facts. */
class AppToolComponent : ServiceComponent(), AppToolProtocol {
    override fun openHardwareAccelerated(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    override fun getModel(): String = Build.MODEL ?: ""

    override fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    private fun packageInfo() = context.packageManager.getPackageInfo(context.packageName, 0)

    override fun getAppVersionName(): String = packageInfo().versionName ?: ""

    @Suppress("DEPRECATION")
    override fun getAppVersionCode(): String = packageInfo().versionCode.toString()

    /** Android gives apps no hardware address; the fixed answer it gives is passed on. */
    override fun getMac(): String = "02:00:00:00:00:00"

    override fun getSystemLanguageWithArea(): String {
        // Only the first configured locale is used: language "zh" with country "CN" gives "zh-CN",
        // and a locale without a country gives a trailing hyphen, as in "en-".
        val locale = context.resources.configuration.locales[0]
        return locale.language + "-" + locale.country
    }

    /**
     * The safe cast yields null when the service is unavailable, and the SIM getters then return
     * empty strings.
     */
    private fun telephony() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    override fun getSimOperator(): String = telephony()?.simOperator ?: ""

    override fun getSimOperatorName(): String = telephony()?.simOperatorName ?: ""

    /**
     * Any single match counts as an emulator: a generic fingerprint, an emulator marker, or the
     * goldfish or ranchu hardware names.
     */
    override fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")

    override fun getCurrentAppPackageName(): String = context.packageName

    override fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * With no meta-data bundle or no such key the result is null; non-string values such as
     * integers come back in their toString form.
     */
    override fun getMetaData(key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()

    @Suppress("DEPRECATION")
    override fun isServiceRunning(className: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Int.MAX_VALUE).any { it.service.className == className }

    override fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
