package com.dratetor.react.component.sdk.cn

import com.dratetor.react.component.ChuanglanModule
import com.dratetor.react.component.init.RnSdkInitModule
import com.dratetor.react.component.sdk.cn.viewmanager.QRCodeImageView
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import sdk.proxy.component.RnYcModule

/** The SDK's own modules and views, which the RN host adds to every React instance. */
class RnSdkPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RnSdkModule(reactContext), RnSdkInitModule(reactContext), RnSdkDockModule(reactContext), RnYcModule(reactContext), ChuanglanModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(QRCodeImageView())
}
