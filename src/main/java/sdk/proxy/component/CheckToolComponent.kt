/*
 * Implements CheckToolProtocol checks on the running app: whether the device looks rooted, whether
 * an Xposed bridge class is on the current call stack, and whether the app is debuggable or has a
 * debugger attached. It also reports component parameters. These go to the IntelligentProtocol
 * component when one is registered, and in pre status they are also posted over HTTP together with
 * the time recorded in initApplication.
 */
package sdk.proxy.component

import android.content.pm.ApplicationInfo
import android.os.Debug

import com.obbedex.http.HttpUtility
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.function.IntelligentProtocol
import com.dratetor.router.utils.Params

import java.io.File

import sdk.proxy.protocol.CheckToolProtocol

class CheckToolComponent : ServiceComponent(), CheckToolProtocol {
    private val XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge"
    private val PATHS = arrayOf("/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su")
    /**
     * Stays 0 until initApplication runs, so a report sent before then carries startTime 0.
     */
    private var startTime: Long = 0
    override fun initApplication(params: Params) {
        startTime = System.currentTimeMillis()
    }

    /**
     * 判断手机是否已ROOT
     *
     */
    override fun checkIsRoot(): Boolean {
        return try {
            // A ro.secure value of "0" counts as rooted at once. Any other value, or a missing
            // property, falls back to looking for an su binary.
            if (getRoSecureProp() == 0) true else isSuExist()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun checkIsXposedExist(): Boolean {
        try {
            // The exception is thrown only to capture the current stack. A frame whose class name
            // contains the bridge class means that class sits on this call path.
            throw Exception("gg")
        } catch (e: Exception) {
            try {
                for (stackElement in e.stackTrace) {
                    if (stackElement.className.contains(XPOSED_BRIDGE)) {
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }
            return false
        }
    }

    override fun checkIsDebug(): Boolean {
        // True if the manifest marks the app debuggable, or if a debugger is attached at this
        // moment.
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 || Debug.isDebuggerConnected()
    }

    private fun getRoSecureProp(): Int {
        val roSecureObj = getProperty("ro.secure")
        // A missing or unreadable property is treated like a secure value of 1, so it never by
        // itself signals root.
        return if (roSecureObj == null) {
            1
        } else {
            if ("0" == roSecureObj) {
                0
            } else {
                1
            }
        }
    }

    private fun getProperty(propName: String): String? {
        var value: String? = null
        try {
            // SystemProperties is read by reflection. Any failure is printed and yields null.
            value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                    .invoke(null, propName)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    private fun isSuExist(): Boolean {
        // Returns true on the first listed path that exists; existence alone is checked, not
        // whether the file can run.
        for (path in PATHS) {
            if (File(path).exists()) {
                return true
            }
        }

        return false
    }

    override fun checkComponentParams(name: String, paramsJson: String) {
        try {
            Debugger.info("插件名称:$name,插件参数:$paramsJson")
            val protocol = ComponentPool.instance.getComponent(IntelligentProtocol::class.java.canonicalName
                    ?: "") as? IntelligentProtocol
            protocol?.sendComponentParams(name, paramsJson)
            Debugger.info("pre：" + ProxyPool.instance.isPreStatus)
            // The HTTP report is sent only in pre status. The forwarding to the protocol above
            // happens either way.
            if (ProxyPool.instance.isPreStatus) {
                val params = LinkedHashMap<String, Any>()
                params["packageName"] = ProxyPool.instance.context.packageName
                params["appTitle"] = ProxyPool.instance.projectInfo.appTitle
                params["channel"] = ProxyPool.instance.projectInfo.channel
                params["plugName"] = name
                params["params"] = paramsJson
                params["startTime"] = startTime
                val headers = LinkedHashMap<String, String>()
                headers["token"] = "BaseComponent"
                headers["userType"] = "1"
                // The endpoint is toolsDomain with the path appended directly, so toolsDomain
                // needs its own trailing slash.
                HttpUtility.getInstance().jsonRequest("${ProxyPool.instance.projectInfo.toolsDomain}androidIntegration/systemTools/componentParams", params, headers, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
