/*
 * Adds short-video sharing to the component framework and supplies DouyinPackage as its React
 * package. While the RN SDK is running, init and share return at once: sharing is then driven from
 * JS through DouyinModule, and tikTokShareResult forwards result codes to JS. Otherwise init
 * configures DouyinShareHelper from the p8 param, and share turns a ShareInfo into a string map
 * for the same helper. The companion object keeps the listener and info from the latest share
 * call.
 */
package com.dratetor.react.component

import com.facebook.react.bridge.WritableNativeMap
import com.jalvivel.foundation.tools.BaseSdkTools
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.model.ShareInfo
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.share.ShareListener
import com.dratetor.router.protocol.function.share.SharePlatformType
import com.dratetor.router.protocol.function.share.ShareTikTokProtocol
import com.dratetor.router.protocol.function.share.ShareType
import com.dratetor.router.utils.Params

class DouyinComponent : ExtendServiceComponent(),ReactBundleProtocol,ShareTikTokProtocol {
    override fun moduleName() = "DouyinComponent"
    override fun bundleName(): String? {
        return null
    }

    override fun getReactPackage(): Any? {
        return DouyinPackage()
    }

    /**
     * Acts only while the RN SDK is running; code must be a decimal integer string, because toInt
     * throws on anything else.
     */
    fun tikTokShareResult(code: String) {
        if (BaseSdkTools.getInstance().isRNSdkRunning()){
            ShareTikTokLog.rnI("code|$code")
            DouyinShareHelper.getInstance().emitEvent(code.toInt())
        }
    }

    override fun init(params: Params) {
        if (BaseSdkTools.getInstance().isRNSdkRunning()){
            return
        }
        ShareTikTokLog.nativeI("douyin share native logic|do init...")
        val p8 = params.getString("p8")
        DouyinShareHelper.getInstance().init(p8)
    }

    override fun share(info: ShareInfo, listener: ShareListener) {
        if (BaseSdkTools.getInstance().isRNSdkRunning()){
            return
        }
        ShareTikTokLog.nativeI("douyin share native logic|do share...")
        shareListener = listener
        shareInfo = info
        // Every field becomes a string, with code and shareType passed through toString, so the
        // helper reads it with the same lookups it uses for maps from JS.
        val map = WritableNativeMap().also {
            it.putString("code",info.code.toString())
            it.putString("content",info.content)
            it.putString("errMsg",info.errMsg)
            it.putString("eventName",info.eventName)
            it.putString("imagePath",info.imagePath)
            it.putString("imageUrlType",info.imageUrlType)
            it.putString("key",info.key)
            it.putString("name",info.name)
            it.putString("secret",info.secret)
            it.putString("shareType",info.shareType.toString())
            it.putString("title",info.title)
            it.putString("url",info.url)
            it.putString("wxFlag",info.wxFlag)
        }

        // ext is split on backticks and its first three parts are read by index; for example,
        // "cat|dog`2`1" gives topic "cat|dog", imageAlbumMode "2" and landedPageType "1".
        if (!info.ext.isNullOrEmpty()){
            // topic-话题,imageAlbumMode：2-图集,其余-视频,landedPageType-发布方式,1:原生发布
            val values = info.ext.split("`")
            map.putString("topic",values[0])
            map.putString("imageAlbumMode",values[1])
            map.putString("landedPageType",values[2])
        }


        ShareTikTokLog.i("share|info|$info,${info.ext}")

        // Image and Video reach the helper only when activity is non-null, and the listener is not
        // called here in either case; any other share type reports shareError at once.
        if (ShareType.Image == info.shareType) {
            activity?.let {
                DouyinShareHelper.getInstance().shareImage(it, map)
            }
        } else if (ShareType.Video==info.shareType) {
            activity?.let {
                DouyinShareHelper.getInstance().shareVideo(it, map)
            }
        }else{
            listener.shareError(info, SharePlatformType.tiktok)
        }
    }

    companion object {
        var shareListener: ShareListener? = null
        var shareInfo:ShareInfo? = null
    }
}
