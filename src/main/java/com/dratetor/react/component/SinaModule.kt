/*
 * Exposes Sina share actions to React Native JavaScript and forwards each call to the shared
 * SinaShareHelper instance. Every method first reads currentActivity and does nothing if it is
 * null. init hands the activity and appId to the helper. The share methods pass the JS map through
 * unread.
 */
package com.dratetor.react.component

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dratetor.router.internal.Debugger

class SinaModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        // JavaScript looks the module up by this string, so changing it breaks the JS side.
        return "SinaModule"
    }

    @ReactMethod
    fun init(appId: String) {
        Debugger.info("sina init appId: $appId")
        // Unlike the share methods, init calls the helper on the calling thread instead of posting
        // to the UI thread.
        val mActivity = currentActivity ?: return
        SinaShareHelper.instance.init(mActivity, appId)
    }

    @ReactMethod
    fun shareImage(map: ReadableMap) {
        val mActivity = currentActivity ?: return
        // React Native runs ReactMethods on its module thread, not the main thread, so the helper
        // call is posted to the activity's UI thread.
        mActivity.runOnUiThread { SinaShareHelper.instance.shareImage(map) }
    }

    @ReactMethod
    fun shareImageText(map: ReadableMap) {
        val mActivity = currentActivity ?: return
        mActivity.runOnUiThread { SinaShareHelper.instance.shareImageText(map) }
    }

    @ReactMethod
    fun shareHtml(map: ReadableMap) {
        val mActivity = currentActivity ?: return
        mActivity.runOnUiThread { SinaShareHelper.instance.shareHtml(map) }
    }

    @ReactMethod
    fun shareVideo(map: ReadableMap) {
        val mActivity = currentActivity ?: return
        mActivity.runOnUiThread { SinaShareHelper.instance.shareVideo(map) }
    }

    @ReactMethod
    fun shareSuperGroup(map: ReadableMap) {
        val mActivity = currentActivity ?: return
        mActivity.runOnUiThread { SinaShareHelper.instance.shareSuperGroup(map) }
    }

    @ReactMethod
    fun doLinkToWeiboShare(map: ReadableMap) {
        val mActivity = currentActivity ?: return
        mActivity.runOnUiThread { SinaShareHelper.instance.doLinkToWeiboShare(map) }
    }
}
