/*
 * Exposes WeChat sharing to the router in two ways: as a React package through getReactPackage,
 * and as a native share service through shareFriends and shareMoments. Both native share calls go
 * through share. It registers a callback that wraps the caller's listener with WechatShareHelper.
 * It then packs the ShareInfo into a bridge map and hands it to the helper method that matches the
 * share type. init and share act only when the React Native SDK is not running; otherwise they
 * return without doing anything.
 */
package com.dratetor.react.component

import android.content.Context
import android.text.TextUtils
import com.facebook.react.bridge.WritableNativeMap
import com.jalvivel.foundation.tools.BaseSdkTools
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.model.ShareInfo
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.share.ShareListener
import com.dratetor.router.protocol.function.share.SharePlatformType
import com.dratetor.router.protocol.function.share.ShareType
import com.dratetor.router.protocol.function.share.ShareWeiXinProtocol
import com.dratetor.router.utils.Params

class WechatComponent : ExtendServiceComponent(),
    ReactBundleProtocol,
    ShareWeiXinProtocol {

    override fun moduleName(): String {
        return "WechatComponent"
    }

    override fun getReactPackage(): Any {
        return WechatPackage()
    }

    override fun bundleName(): String? {
        return null
    }

    /**
     * Passes a result code to the helper. The string must parse as an Int, so "0" gives 0, while a
     * non-numeric code throws NumberFormatException to the caller.
     */
    fun weChatShareResult(code: String) {
        WechatShareHelper.getInstance().emitEvent(Integer.parseInt(code))
    }

    override fun init(params: Params) {
        if (!BaseSdkTools.getInstance().isRNSdkRunning) {
            Debugger.info("wechat share native logic|do init...|$params")
            try {
                // The string template turns a missing value into the text "null", so appid becomes
                // "null" rather than null when p2 is absent; the same holds for p4 below.
                val appid = "${params.get("p2")}"
                val appSecret = "${params.get("p4")}"
                Debugger.info("wechat init appId: $appid")
                // Initialisation is skipped when no activity is attached, and any exception thrown
                // here is only printed.
                activity?.let { WechatShareHelper.getInstance().init(it, appid, appSecret) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun shareFriends(shareInfo: ShareInfo, listener: ShareListener) {
        share(context, shareInfo, listener, false)
    }

    override fun shareMoments(shareInfo: ShareInfo, listener: ShareListener) {
        share(context, shareInfo, listener, true)
    }

    /**
     * share2Moments picks the target. True maps to wx_f and is logged as timeLine; false maps to
     * wx for a friend session. That platform type goes both to the callback and to shareError.
     */
    private fun share(context: Context, info: ShareInfo, listener: ShareListener, share2Moments: Boolean) {
        if (!BaseSdkTools.getInstance().isRNSdkRunning) {
            Debugger.info("qq share native logic|do ${if (share2Moments) "timeLine" else "friend session"} share ...")
            val shareType: SharePlatformType = if (share2Moments) SharePlatformType.wx_f else SharePlatformType.wx
            Debugger.info("qq share native logic|register share callback listener...")
            // The callback is registered before any share call so the helper's result can reach
            // the listener. It is registered even when the type falls to the else branch, where
            // nothing is shared.
            WechatShareHelper.getInstance().registerNativeCallback(WechatShareCallback(listener, info, shareType))
            val nativeMap = WritableNativeMap().apply {
                putString("title", info.title)
                putString("content", info.content)
                putString("imagePath", info.imagePath)
                putString("name", info.name)
                putString("secret", info.secret)
                putString("url", info.url)
                putString("key", info.key)
                putString("wxFlag", info.wxFlag)
                putString("eventName", info.eventName)
                // code is written as text, so a null code arrives as "null"; share2Moments is the
                // only boolean entry in the map.
                putString("code", "${info.code}")
                putString("shareType", info.shareType.toString())
                putString("errMsg", info.errMsg)
                putString("imageUrlType", info.imageUrlType)
                putBoolean("share2Moments", share2Moments)
                putString("ext", info.ext)
            }
            Debugger.info("wechat share native logic share info|$info")
            // Each type maps to one helper call, and the Image, Image_Text, MicroApp and
            // LaunchMicroApp calls also pass the context. Unlisted types are only logged, and the
            // listener is not called.
            when (info.shareType) {
                ShareType.Text -> {
                    WechatShareHelper.getInstance().shareText(nativeMap)
                }
                ShareType.Image_Text -> {
                    Debugger.info("wechat share|当前分享方式为图文分享,由于微信不支持图文分享,默认采用图片分享")
                    // Image_Text is sent as an image share. With an empty imagePath nothing is
                    // shared, and the listener gets an error.
                    if (!TextUtils.isEmpty(info.imagePath)) {
                        WechatShareHelper.getInstance().shareImage(context, nativeMap)
                    } else {
                        listener.shareError(info, shareType)
                    }
                }
                ShareType.Image -> {
                    WechatShareHelper.getInstance().shareImage(context, nativeMap)
                }
                ShareType.Http -> {
                    WechatShareHelper.getInstance().shareHtml(nativeMap)
                }
                ShareType.MicroApp -> {
                    WechatShareHelper.getInstance().shareMiniProgram(context, nativeMap)
                }
                ShareType.LaunchMicroApp -> {
                    WechatShareHelper.getInstance().launchMiniProgram(context, nativeMap)
                }
                else -> Debugger.info("wechat share type err!!!")
            }
        }
    }

    /**
     * Outcomes a native share can report: success or fail with an untyped payload, or cancel with
     * none.
     */
    interface WechatNativeCallback {
        fun success(successInfo: Any?)
        fun fail(errorInfo: Any?)
        fun cancel()
    }
}
