package sdk.proxy.component

import android.app.Activity
import com.dratetor.react.component.sdk.cn.RnSdkPackage
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.dratetor.router.utils.Params
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.jalvivel.foundation.tools.BaseSdkTools

/**
 * The React Native host. When the game activity is created it builds one React instance over the
 * SDK's own package and the package of every pooled component that brings a React bundle, and keeps
 * the activity current on it. Modules and components reach the instance through
 * ReactHelperProtocol to send events to JS.
 */
class RnComponent : ExtendServiceComponent(), ReactHelperProtocol {

    private var instanceManager: ReactInstanceManager? = null

    override fun getReactInstanceManager(): Any? = instanceManager

    override fun onCreate(activity: Activity, params: Params) {
        super.onCreate(activity, params)
        val packages = mutableListOf<ReactPackage>(RnSdkPackage())
        ComponentPool.instance.components.filterIsInstance<ReactBundleProtocol>()
            .mapNotNullTo(packages) { it.getReactPackage() as? ReactPackage }
        // A new React instance: its JS has not started the RN SDK yet (RnSdkInitModule.initSDKValue does).
        BaseSdkTools.getInstance().isRNSdkRunning = false
        instanceManager = ReactInstanceManager.builder().setApplication(application).addPackages(packages).build()
        instanceManager?.createReactContextInBackground()
        instanceManager?.onHostResume(activity)
    }

    /** Native pages that JS drives (the real-name page) report their controls to JS through this. */
    fun controllEvent(data: String) {
        RnHelper.emitEvent(instanceManager, "controllEvent", data)
    }

    override fun onResume() {
        activity?.let { instanceManager?.onHostResume(it) }
    }

    override fun onDestroy() {
        activity?.let { instanceManager?.onHostDestroy(it) }
    }
}
