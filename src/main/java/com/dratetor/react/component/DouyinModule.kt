/*
 * Bridge module through which JS starts sharing: init passes p8 to DouyinShareHelper, and
 * shareImage and shareVideo hand the JS map to the same helper.
 */
package com.dratetor.react.component

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class DouyinModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "DouyinModule"
    }

    @ReactMethod
    fun init(p8:String) {
        // Nothing happens without a current activity, even though init itself does not use it.
        currentActivity ?:return
        DouyinShareHelper.getInstance().init(p8)
    }

    @ReactMethod
    fun shareImage(map: ReadableMap){
        val current = currentActivity ?:return
        // The activity is captured first, and the share then runs on its UI thread.
        current.runOnUiThread {
            DouyinShareHelper.getInstance().shareImage(current,map)
        }
    }

    @ReactMethod
    fun shareVideo(map: ReadableMap){
        val current = currentActivity ?:return
        current.runOnUiThread {
            DouyinShareHelper.getInstance().shareVideo(current,map)
        }
    }
}
