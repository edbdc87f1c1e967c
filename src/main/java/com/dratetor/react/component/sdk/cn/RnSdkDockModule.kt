package com.dratetor.react.component.sdk.cn

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools

/** The floating dock as JS sees it. */
class RnSdkDockModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "RnSdkDockModule"

    @ReactMethod
    fun removeDock() {
        BJMGFSDKTools.getInstance().closeDock()
    }
}
