package com.dratetor.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.modules.core.DeviceEventManagerModule

object RnHelper {

    /**
     * Sends an event to the JS listeners of [eventName]. Nothing is sent while there is no
     * instance manager or its React context is not built yet.
     */
    @JvmStatic
    fun emitEvent(reactInstanceManager: ReactInstanceManager?, eventName: String, data: Any?) {
        reactInstanceManager?.currentReactContext
            ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            ?.emit(eventName, data)
    }
}
