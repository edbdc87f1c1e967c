/*
 * Handles Weibo sharing from the native side. init reads the app key from params and initialises
 * SinaShareHelper with the component's activity. share copies a ShareInfo into a map and sends it
 * to the helper method that matches its shareType. Both methods do nothing while BaseSdkTools
 * reports the RN SDK running. onActivityResult passes result intents to the helper, and
 * getReactPackage supplies SinaPackage so the React module can be registered.
 */
package com.dratetor.react.component

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.jalvivel.foundation.tools.BaseSdkTools
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.model.ShareInfo
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.share.ShareListener
import com.dratetor.router.protocol.function.share.ShareType
import com.dratetor.router.protocol.function.share.ShareWeiBoProtocol
import com.dratetor.router.utils.Params
import com.sina.weibo.sdk.common.UiError

class SinaShareComponent : ExtendServiceComponent(), ShareWeiBoProtocol, ReactBundleProtocol {
    override fun shareFriends(shareInfo: ShareInfo, listener: ShareListener) {
    }

    override fun share(info: ShareInfo, listener: ShareListener) {
        if (BaseSdkTools.getInstance().isRNSdkRunning) {
            return
        }
        Debugger.info("sina wb share native logic|do sina wb share ...")
        Debugger.info("sina wb share native logic|register share callback listener...")
        // The callback is registered before dispatch so a result from the helper can reach the
        // listener together with the original info.
        SinaShareHelper.instance.registerNativeCallback(ShareNativeCallback(listener, info))
        // A WritableNativeMap is also a ReadableMap, so it can go to the same helper methods that
        // SinaModule calls with the JS map, using the same keys.
        val writableMap: WritableMap = WritableNativeMap()
        writableMap.putString("title", info.title)
        writableMap.putString("content", info.content)
        writableMap.putString("imagePath", info.imagePath)
        writableMap.putString("name", info.name)
        writableMap.putString("secret", info.secret)
        writableMap.putString("url", info.url)
        writableMap.putString("key", info.key)
        writableMap.putString("wxFlag", info.wxFlag)
        writableMap.putString("eventName", info.eventName)
        writableMap.putString("code", info.code.toString())
        writableMap.putString("shareType", info.shareType.toString())
        writableMap.putString("errMsg", info.errMsg)
        writableMap.putString("imageUrlType", info.imageUrlType)
        // Only these four types are shared, and they run on the caller's thread rather than
        // through runOnUiThread. Any other type only logs, and the callback registered above stays
        // in place.
        when (info.shareType) {
            ShareType.Image -> {
                SinaShareHelper.instance.shareImage(writableMap)
            }

            ShareType.Image_Text -> {
                SinaShareHelper.instance.shareImageText(writableMap)
            }

            ShareType.Http -> {
                SinaShareHelper.instance.shareHtml(writableMap)
            }

            ShareType.Video -> {
                SinaShareHelper.instance.shareVideo(writableMap)
            }

            else -> {
                Debugger.info("share type err!!!")
            }
        }
    }

    override fun init(params: Params) {
        if (!BaseSdkTools.getInstance().isRNSdkRunning) {
            Debugger.info("sina wb share native logic|init...")
            try {
                // A missing or non-String value fails this cast. The exception is caught below,
                // and the helper is left uninitialised.
                val appKey = params.get("p6") as String
                Debugger.info("sina init appId: $appKey")
                val mActivity: Activity? = activity
                // If there is no activity, init also ends without initialising the helper.
                if (mActivity != null) {
                    SinaShareHelper.instance.init(mActivity, appKey)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
    }

    /**
     * Outcomes a native share can report: failure with the SDK's UiError, success with an untyped
     * object, or cancel.
     */
    interface WbNativeCallback {
        fun fail(uiError: UiError?)
        fun success(successObj: Any?)
        fun cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // The intent is forwarded whatever the requestCode and resultCode are. This method does no
        // filtering.
        SinaShareHelper.instance.doResultIntent(data)
    }

    override fun getReactPackage(): Any {
        return SinaPackage()
    }

    override fun moduleName(): String {
        return "SinaComponent"
    }

    override fun bundleName(): String? {
        return null
    }
}
