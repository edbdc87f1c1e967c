/*
 * A React Native module registered as RecordScreenModule. Its one JS-callable method finds the
 * RnRecordScreenComponent in ComponentPool and initialises it with empty Params.
 */
package com.dratetor.react.component

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.utils.Params

class RnRecordScreenModule(reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RecordScreenModule"
    }

    @ReactMethod
    fun init() {
        // The pool lookup uses the class's canonical name, or an empty key when that is null. A
        // missing component, or one of another type, makes the call a no-op.
        val canonicalName = RnRecordScreenComponent::class.java.canonicalName
        (ComponentPool.getInstance().getComponent(canonicalName ?: "") as? RnRecordScreenComponent)?.init(
                Params()
        )
    }
}
