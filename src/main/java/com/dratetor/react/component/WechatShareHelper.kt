/*
 * One shared helper, built lazily by getInstance, holds the WeChat API and the native callback.
 * Share methods build a media object, message() adds title, description and thumbnail for web
 * pages and mini programs, sendMessage wraps it in a SendMessageToWX request with its scene, and
 * send() hands it to the API. init must run first: until then api is null, so every share counts
 * as refused and ends through shareResult as error 1, and a login as errCode -1.
 */
package com.dratetor.react.component

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dratetor.reactnative.ReactMapUtils
import com.dratetor.reactnative.ReactMapUtils.getMapBoolValue
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.helper.ComponentEventHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.jalvivel.foundation.tools.BaseSdkTools
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * Builds the WeChat requests of the share and login calls (map keys as WechatComponent writes them:
 * title, content, imagePath, url, name = mini program id, key = its path, wxFlag = its type,
 * share2Moments) and sends them with the WeChat OpenSDK. WeChat answers through
 * <package>.wxapi.WXEntryActivity; a request it cannot take (not installed, not initialised) ends at
 * once as an error. Share results (0 done, 1 error, 2 cancel) go to the native callback of the last
 * native share, or, while the RN SDK runs, to JS as "wechatShareCallbackListener"; login results go
 * to JS as "wechatLoginCallbackListener" {errCode, code, state}.
 */
class WechatShareHelper {

    /**
     * Set by init and used by WxCallbackActivity to read WeChat's answers.
     */
    var api: IWXAPI? = null
    /**
     * Each registration replaces the previous one; shareResult uses it only while the RN SDK is
     * not running.
     */
    private var nativeCallback: WechatComponent.WechatNativeCallback? = null

    fun init(context: Context, appId: String, appSecret: String) {
        // The application context keeps the API from holding on to a short-lived activity.
        api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        api?.registerApp(appId)
        Debugger.info("wechat sdk init|$appId")
    }

    fun registerNativeCallback(callback: WechatComponent.WechatNativeCallback) {
        nativeCallback = callback
    }

    fun shareText(map: ReadableMap) {
        // An empty content falls back to the title: content "" with title "Hi" shares "Hi".
        val text = ReactMapUtils.getMapStringValue(map, "content").ifEmpty { ReactMapUtils.getMapStringValue(map, "title") }
        sendMessage(WXMediaMessage(WXTextObject(text)).apply { description = text }, map)
    }

    fun shareImage(context: Context, map: ReadableMap) {
        val bitmap = BitmapFactory.decodeFile(ReactMapUtils.getMapStringValue(map, "imagePath"))
        // decodeFile gives null for a missing or unreadable file, which ends as error 1 without
        // calling WeChat.
        if (bitmap == null) {
            shareResult(1, "image not found")
            return
        }
        sendMessage(WXMediaMessage(WXImageObject(bitmap)).apply { thumbData = thumb(bitmap) }, map)
    }

    fun shareHtml(map: ReadableMap) {
        sendMessage(message(WXWebpageObject(ReactMapUtils.getMapStringValue(map, "url")), map), map)
    }

    fun shareLink(map: ReadableMap) {
        // A link is shared exactly as a web page.
        shareHtml(map)
    }

    fun shareMiniProgram(context: Context, map: ReadableMap) {
        val program = WXMiniProgramObject().apply {
            webpageUrl = ReactMapUtils.getMapStringValue(map, "url")
            userName = ReactMapUtils.getMapStringValue(map, "name")
            path = ReactMapUtils.getMapStringValue(map, "key")
            // An empty or non-numeric wxFlag gives type 0.
            miniprogramType = ReactMapUtils.getMapStringValue(map, "wxFlag").toIntOrNull() ?: 0
        }
        sendMessage(message(program, map), map)
    }

    fun launchMiniProgram(context: Context, map: ReadableMap) {
        send(WXLaunchMiniProgram.Req().apply {
            userName = ReactMapUtils.getMapStringValue(map, "name")
            path = ReactMapUtils.getMapStringValue(map, "key")
            miniprogramType = ReactMapUtils.getMapStringValue(map, "wxFlag").toIntOrNull() ?: 0
        })
    }

    fun wechatLogin(activity: Activity, map: ReadableMap) {
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = ReactMapUtils.getMapStringValue(map, "state")
        }
        // A refused login still answers JS, with errCode -1, an empty code and the request's own
        // state.
        if (api?.sendReq(req) != true) {
            loginResult(-1, "", req.state)
        }
    }

    private fun message(media: WXMediaMessage.IMediaObject, map: ReadableMap) = WXMediaMessage(media).apply {
        title = ReactMapUtils.getMapStringValue(map, "title")
        description = ReactMapUtils.getMapStringValue(map, "content")
        // The thumbnail is set only when the image decodes; otherwise the message goes without
        // one.
        BitmapFactory.decodeFile(ReactMapUtils.getMapStringValue(map, "imagePath"))?.let { thumbData = thumb(it) }
    }

    private fun sendMessage(message: WXMediaMessage, map: ReadableMap) {
        send(SendMessageToWX.Req().apply {
            // The millisecond time gives each request its own transaction.
            transaction = "share${System.currentTimeMillis()}"
            this.message = message
            // share2Moments true posts to the timeline; otherwise the message goes to a chat.
            scene = if (map.getMapBoolValue("share2Moments")) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        })
    }

    private fun send(req: BaseReq) {
        // "!= true" treats a null api the same as a request WeChat refused.
        if (api?.sendReq(req) != true) {
            Debugger.info("wechat share|request not taken: wechat not installed or sdk not initialised")
            shareResult(1, "wechat not installed")
        }
    }

    /** WeChat keeps thumbnails under 64 KB: a 150 px JPEG. */
    private fun thumb(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // Width 150, height scaled by the source ratio with integer maths: 600x400 gives 150x100;
        // coerceAtLeast(1) avoids dividing by a zero width.
        Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.height / bitmap.width.coerceAtLeast(1), true)
            .compress(Bitmap.CompressFormat.JPEG, 80, out)
        return out.toByteArray()
    }

    /** A share's end: 0 done, 1 error, 2 cancel. */
    fun shareResult(code: Int, info: Any?) {
        Debugger.info("wechat share result|$code|$info")
        // While the RN SDK runs, only the event is sent and the native callback is skipped.
        if (BaseSdkTools.getInstance().isRNSdkRunning) {
            ComponentEventHelper.eventHandler("weChatShareResult", "$code")
            return
        }
        // Any code other than 0 or 2 counts as a failure and passes info on.
        when (code) {
            0 -> nativeCallback?.success(info)
            2 -> nativeCallback?.cancel()
            else -> nativeCallback?.fail(info)
        }
    }

    fun loginResult(errCode: Int, code: String?, state: String?) {
        // With no React instance manager the login result is dropped.
        reactInstanceManager()?.let {
            RnHelper.emitEvent(it, "wechatLoginCallbackListener", Arguments.createMap().apply {
                putInt("errCode", errCode)
                putString("code", code)
                putString("state", state)
            })
        }
    }

    fun emitEvent(code: Int) {
        RnHelper.emitEvent(reactInstanceManager(), "wechatShareCallbackListener", code)
    }

    /**
     * Looks up the React helper by its protocol's canonical name; an absent or differently typed
     * component gives null.
     */
    private fun reactInstanceManager() = (ComponentPool.getInstance()
        .getComponent(ReactHelperProtocol::class.java.canonicalName ?: "") as? ReactHelperProtocol)
        ?.getReactInstanceManager() as ReactInstanceManager?

    companion object {
        // Built on the first getInstance call; Kotlin's default lazy mode makes that creation
        // synchronized.
        private val instance = lazy { WechatShareHelper() }

        @JvmStatic
        fun getInstance(): WechatShareHelper = instance.value
    }
}
