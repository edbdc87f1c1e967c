package com.dratetor.react.component

import android.content.Intent
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.ViewManager

/** The package of the HWY pay bundle (RnHwyPaymentComponent). */
class HwyPaymentPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(HwyPaymentModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf()
}

/**
 * Opens the WeChat H5 pay page for the pay URL the JS pay flow got for an order; the page ends
 * with the "wxPayCallback" event. Nothing opens without a current activity.
 */
class HwyPaymentModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "HwyPaymentModule"

    @ReactMethod
    fun wechatH5Pay(url: String, orderNo: String) {
        val activity = currentActivity ?: return
        activity.startActivity(Intent(activity, WechatH5PayAct::class.java).putExtra("url", url).putExtra("orderNo", orderNo))
    }
}
