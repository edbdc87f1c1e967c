/*
 * Bridges JavaScript calls to WechatShareHelper: each ReactMethod checks for a current activity
 * and posts the matching helper call to the UI thread. If no activity is attached, the call
 * returns silently, and no method returns a result to JavaScript. init passes the application
 * context to the helper. shareImage, shareMiniProgram, lunchMiniProgram and wechatLogin pass the
 * activity, and the other share calls pass only the map.
 */
package com.dratetor.react.component

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dratetor.router.utils.Params

class WechatModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val params: Params = Params()

    override fun getName(): String {
        // JavaScript reaches this module under this name, so changing it breaks existing callers.
        return "WechatModule"
    }

    @ReactMethod
    fun init(appId: String, appSecret: String) {
        // The property is copied to a local so the null check holds inside the lambda; the posted
        // block uses the same activity that was checked here. Every method below follows this
        // pattern.
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it, since React methods are called off the main thread.
        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().init(
                reactApplicationContext,
                appId,
                appSecret
            )
        }
    }

    @ReactMethod
    fun shareText(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().shareText(
                map
            )
        }
    }

    @ReactMethod
    fun shareImage(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().shareImage(
                currentActivity, map
            )
        }
    }

    @ReactMethod
    fun shareHtml(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().shareHtml(
                map
            )
        }
    }

    @ReactMethod
    fun shareMiniProgram(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().shareMiniProgram(
                currentActivity, map
            )
        }
    }

    @ReactMethod
    fun shareLink(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().shareLink(
                map
            )
        }
    }

    @ReactMethod
    fun lunchMiniProgram(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().launchMiniProgram(
                currentActivity, map
            )
        }
    }

    /**
     * Login also goes through WechatShareHelper, with the activity as context and the map passed
     * unchanged.
     */
    @ReactMethod
    fun wechatLogin(map: ReadableMap) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            return
        }

        currentActivity.runOnUiThread {
            WechatShareHelper.getInstance().wechatLogin(
                currentActivity, map
            )
        }
    }
}
