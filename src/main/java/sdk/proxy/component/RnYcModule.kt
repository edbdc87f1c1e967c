/*
 * Exposes native calls to React Native JavaScript as the module YcModule. These calls report init
 * completion, forward network errors and order numbers to the collection component, answer proxy
 * info lookups synchronously and show an exit dialog. Calls that need a pool component do nothing
 * when it is not registered.
 */
package sdk.proxy.component

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dratetor.reactnative.ReactMapUtils
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.EventManage
import com.dratetor.router.model.CollectInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.process.inject
import com.dratetor.router.protocol.function.CollectionProtocol
import com.dratetor.router.utils.Params
import sdk.proxy.component.widget.BaseDialog
import sdk.proxy.protocol.ProjectToolProtocol

class RnYcModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private var projectTool: ProjectToolProtocol? = null

    init {
        // Runs at construction, before the bridge can call any method.
        inject(this)
    }

    override fun getName(): String {
        // JavaScript reaches this module through NativeModules under this exact name, so renaming
        // it breaks every JS caller.
        return "YcModule"
    }

    @ReactMethod
    fun initSuccess(readableMap: ReadableMap?) {
        // A null map from JS still reports completion, with empty Params.
        val customParams = Params()

        readableMap?.let {
            customParams.setParams(it.toHashMap())
        }

        EventManage.getInstance().initFinish(customParams, true)
    }

    @ReactMethod
    fun networkError(readableMap: ReadableMap) {
        val info = CollectInfo().apply {
            // Fields are copied from the same-named keys of the JS map.
            errorCode = ReactMapUtils.getMapStringValue(readableMap, "errorCode")
            askType = ReactMapUtils.getMapStringValue(readableMap, "askType")
            url = ReactMapUtils.getMapStringValue(readableMap, "url")
            errorInfo = ReactMapUtils.getMapStringValue(readableMap, "errorInfo")
        }
        (ComponentPool.getInstance()
            .getComponent<CollectionProtocol>(CollectionProtocol::class.java.canonicalName ?: "")
                as? CollectionProtocol)?.networkError(info)
    }


    /**
     * Because this is blocking synchronous, JS gets the string as a direct return value rather
     * than a promise, and the call runs on the JS thread. It returns "" when there is no project
     * tool or no value for the key. It reads ToolHelper.projectTool(), not the projectTool field.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getProxyInfoByKey(key: String): String {
        return ToolHelper.projectTool()?.getProxyInfoByKey(key) ?: ""
    }

    @ReactMethod
    fun collectZhifuBehavior(orderNo: String?) {
        val info = CollectInfo().apply {
            // A null order number from JS is stored as the empty string.
            this.orderNo = orderNo ?: ""
        }
        (ComponentPool.getInstance()
            .getComponent<CollectionProtocol>(CollectionProtocol::class.java.canonicalName ?: "")
                as? CollectionProtocol)?.collectZhifuBehavior(info)
    }

    @ReactMethod
    fun showExitGameDialog(title: String, message: String, confirm: String, cancel: String) {
        // Without a current activity, no dialog is shown. Confirm calls exitGame, which does
        // nothing while projectTool is null, and cancel only dismisses the dialog. JS calls this on
        // the native modules thread, so the dialog is made and shown on the UI thread.
        val activity = currentActivity ?: return
        activity.runOnUiThread {
            val dialog = BaseDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm) { _, _ ->
                    projectTool?.exitGame()
                }
                .setNegativeButton(cancel) { dialogInterface, _ ->
                    dialogInterface.cancel()
                }.create()
            dialog.show()
        }
    }
}
