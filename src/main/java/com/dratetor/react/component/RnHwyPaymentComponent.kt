/*
 * Registers the hwyPay React module and forwards payment results to JavaScript as events. Both
 * paths look up the ReactHelperProtocol component in ComponentPool and return quietly when it is
 * absent. onActivityResult emits miniProgramPayCallback only for request code 13280, and emitEvent
 * emits wxPayCallback, each with an empty payload.
 */
package com.dratetor.react.component

import android.content.Intent

import com.facebook.react.ReactInstanceManager
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.react.ReactHelperProtocol

class RnHwyPaymentComponent : ExtendServiceComponent(), ReactBundleProtocol {
    override fun moduleName() = "hwyPay"

    override fun getReactPackage() = HwyPaymentPackage()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        Debugger.info("RnHwyPaymentComponent|test|requestCode|$requestCode")
        val reactHelper =
            ComponentPool.instance.getComponent(ReactHelperProtocol::class.java.canonicalName ?: "") as? ReactHelperProtocol
                ?: return
        // The instance manager may be null, and RnHelper.emitEvent receives it as it is.
        val reactInstanceManager = reactHelper.reactInstanceManager as ReactInstanceManager?
        when (requestCode) {
            13280 -> {
                RnHelper.emitEvent(reactInstanceManager, "miniProgramPayCallback", "")
            }
        }
    }

    fun emitEvent() {
        Debugger.info("RnHwyPaymentComponent emitevent")
        val reactHelper =
            ComponentPool.instance.getComponent(ReactHelperProtocol::class.java.canonicalName ?: "") as? ReactHelperProtocol
                ?: return
        RnHelper.emitEvent(reactHelper.reactInstanceManager as ReactInstanceManager?, "wxPayCallback", "")
    }

    /**
     * No bundle name is given, unlike the force-update component, which names its bundle.
     */
    override fun bundleName(): String? = null

}
