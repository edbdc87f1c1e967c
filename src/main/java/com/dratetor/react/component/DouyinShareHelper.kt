/*
 * Builds share requests for the short-video SDK from a string map that comes either from JS or
 * from DouyinComponent's ShareInfo conversion. init registers the key with DouYinOpenApiFactory.
 * Each share call then creates an API from that factory, fills a Share.Request with the title,
 * hashtags, media paths and publish flag, and sends it. Local files become content URIs from
 * DouyinShareProvider when both the installed app and Android allow it; otherwise raw paths are
 * passed. emitEvent returns a result code to JS.
 */
package com.dratetor.react.component

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import com.bytedance.sdk.open.aweme.base.IMediaObject
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.base.TitleObject
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReadableMap
import com.dratetor.reactnative.ReactMapUtils
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol

import java.io.File

class DouyinShareHelper {

    fun init(dyKey:String ){
        if (dyKey.isEmpty()){
            ShareTikTokLog.i("init fail|dyKey null!!!")
            return
        }
        // Only the part before the first backtick is used, so "abc`def" registers "abc"; a key
        // with no backtick is used whole.
        val realDyKey = dyKey.split("`")[0]
        DouYinOpenApiFactory.init(DouYinOpenConfig(realDyKey))
        ShareTikTokLog.i("init success|$realDyKey")
    }

    fun shareImage(activity: Activity, map: ReadableMap){
        val imagePath = ReactMapUtils.getMapStringValue(map, "imagePath")
        val title = ReactMapUtils.getMapStringValue(map, "title")
        val tags = ReactMapUtils.getMapStringValue(map, "topic")
        val landedPageType = ReactMapUtils.getMapStringValue(map, "landedPageType")
        val imageAlbumMode = ReactMapUtils.getMapStringValue(map, "imageAlbumMode")

        ShareTikTokLog.i("title:$title")

        val request = Share.Request()
        request.newShare = true

        val param = ShareParam()
        param.titleObject = TitleObject().also {
            it.title = title
        }

        request.shareParam = param

        val mediaContent = MediaContent()
        if (!TextUtils.isEmpty(imagePath)) {
            val fs = arrayListOf<String>()
            imagePath?.split("|")?.forEach {
                // imagePath may join several files with "|", and both checks run again for each
                // one; in the URI branch a missing file yields null and is dropped, so fs can be
                // shorter than the input.
                if (checkVersionValid(activity) && checkAndroidNotBelowN()) {
                    val uri = getFileUri(activity, File(it))
                    if (uri != null) {
                        fs.add(uri)
                    }
                } else {
                    fs.add(it)
                }
            }

            // Mode "2" sends the files as an image album; any other value, including null, wraps
            // the same list in a VideoObject. An empty imagePath sets no media content at all.
            if ("2" == imageAlbumMode) {
                val imageObject = ImageAlbumObject(fs, true)
                mediaContent.mMediaObject = imageObject
                request.mMediaContent = mediaContent
            }else{
                val videoObject = VideoObject()
                videoObject.mVideoPaths = fs
                mediaContent.mMediaObject = videoObject
                request.mMediaContent = mediaContent
            }
        }

        if (!TextUtils.isEmpty(tags)) {
            val list = arrayListOf<String>()
            // Topics are joined with "|", so "a|b" becomes two hashtags.
            tags?.split("|")?.forEach {
                list.add(it)
            }
            request.mHashTagList = list
        }


        val api = DouYinOpenApiFactory.create(activity)
        // Direct publishing is requested only for landedPageType "1", and only if the installed
        // app reports share support.
        if (!TextUtils.isEmpty(landedPageType) && "1" == landedPageType) {
            if (api.isAppSupportShare) {
                request.shareToPublish = true
            }
        }

        ShareTikTokLog.i("share image...")

        api.share(request)
    }

    fun shareVideo(activity: Activity, map: ReadableMap){
        val title = ReactMapUtils.getMapStringValue(map, "title")
        val videoPath = ReactMapUtils.getMapStringValue(map, "imagePath")
        val tags = ReactMapUtils.getMapStringValue(map, "topic")
        val landedPageType = ReactMapUtils.getMapStringValue(map, "landedPageType")

        val request = Share.Request()
        request.newShare = true
        val api = DouYinOpenApiFactory.create(activity)

        val list = arrayListOf<String>()
        // The hashtag list is set only when topic is non-empty, as in shareImage.
        if (!tags.isNullOrEmpty()){
            tags.split("|")?.forEach {
                list.add(it)
            }
            ShareTikTokLog.i("tags:$list")
            request.mHashTagList = list
        }

        val videoObject = VideoObject();

        ShareTikTokLog.i("title:$title")

        val param = ShareParam()
        param.titleObject = TitleObject().also {
            it.title = title
        }
        request.shareParam = param

        if (!landedPageType.isNullOrEmpty() && ("1"==landedPageType)){
            ShareTikTokLog.i("landedPageType:$landedPageType")
            if (api.isAppSupportShare) {
                request.shareToPublish = true
            }
        }

        // Takes a single path with no "|" splitting, in either branch; like an image, a missing file
        // is left out in the provider branch.
        if (checkVersionValid(activity) && checkAndroidNotBelowN()) {
            videoObject.mVideoPaths = ArrayList(listOfNotNull(getFileUri(activity, File(videoPath))))
        } else {
            videoObject.mVideoPaths = arrayListOf(videoPath)
        }

        val mediaContent = MediaContent()
        mediaContent.mMediaObject = videoObject as IMediaObject?
        request.mMediaContent = mediaContent

        ShareTikTokLog.i("share video...")
        api.share(request)
    }

    fun getFileUri(activity: Activity, file: File?): String? {
        if(file?.exists()==true) {
            // The authority is the app package plus a fixed suffix, so an app package p gives
            // p.douyin.share.provider.
            val packageName = "${activity.packageName}.douyin.share.provider"
            Debugger.debug("authority|$packageName")
            val uri = DouyinShareProvider.getUriForFile(activity, packageName, file)
            // Read access to the content URI is granted to the package named here, so that app can
            // open the file.
            activity.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Returns null when file is null or does not exist, and callers then drop that path.
            return uri.toString()
        }

        Debugger.info("file not exist")
        return null
    }

    /**
     * Asks the SDK whether the installed app accepts file-provider URIs; each call creates a new
     * API instance.
     */
    private fun checkVersionValid(activity: Activity): Boolean {
        val api = DouYinOpenApiFactory.create(activity)
        return api.isShareSupportFileProvider
    }

    private fun checkAndroidNotBelowN(): Boolean {
        // VERSION_CODES.N is API level 24; content URIs are used only when this and
        // checkVersionValid both hold.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

     /**
      * Finds ReactHelperProtocol in ComponentPool by its canonical class name and emits the
      * integer code as douyinShareCallbackListener; nothing is sent when no such component is
      * registered.
      */
     fun emitEvent(code:Int){
         (ComponentPool.getInstance().getComponent(ReactHelperProtocol::class.java.canonicalName ?: "") as? ReactHelperProtocol)?.run {
             val reactInstanceManager = getReactInstanceManager() as ReactInstanceManager?
             ShareTikTokLog.rnI("share callback...")
             RnHelper.emitEvent(reactInstanceManager, "douyinShareCallbackListener",code)
         }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so every caller gets the one instance created
         * on the first getInstance.
         */
        private val instance = lazy { DouyinShareHelper() }
        fun getInstance(): DouyinShareHelper {
            return instance.value
        }
    }
}
