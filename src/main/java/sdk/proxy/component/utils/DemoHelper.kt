package sdk.proxy.component.utils

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.dratetor.router.internal.Debugger

/**
 * Reads the device's OAID through the MSA OAID SDK (whose native library is libName) and tells
 * the updater the id, or why there is none.
 */
class DemoHelper(private val appIdsUpdater: AppIdsUpdater, private val libName: String) {
    interface AppIdsUpdater {
        fun onIdsValid(ids: String)
        fun onFail(msg: String)
    }

    fun getDeviceIds(context: Context) {
        var answered = false
        val code = MdidSdkHelper.InitSdk(context, true, IIdentifierListener { supplier ->
            answered = true
            if (supplier != null && supplier.isSupported && !supplier.oaid.isNullOrEmpty()) {
                appIdsUpdater.onIdsValid(supplier.oaid)
            } else {
                appIdsUpdater.onFail("oaid not supported")
            }
        })
        Debugger.info("$libName InitSdk code $code")
        if (!answered) {
            appIdsUpdater.onFail("InitSdk code $code")
        }
    }
}
