/*
 * Shares content to Weibo through one shared helper that holds the Weibo API object and the
 * Activity that init stores. Each share method reads fields from a React Native ReadableMap,
 * builds a WeiboMultiMessage and passes it to IWBAPI.shareMessage with the stored activity.
 * doResultIntent gives the SDK result back to this object's WbShareCallback methods. Those methods
 * report 0 for success, 1 for error and 2 for cancel: to React Native as an event while the RN SDK
 * runs, otherwise to a registered native callback. init must run first: until then mWBAPI is null,
 * so shares do nothing, and methods that use mActivity!! throw.
 */
package com.dratetor.react.component

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReadableMap
import com.jalvivel.foundation.tools.BaseSdkTools
import com.dratetor.reactnative.ReactMapUtils
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.MultiImageObject
import com.sina.weibo.sdk.api.SuperGroupObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.VideoSourceObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements WbShareCallback so that doResultIntent can pass this same object to the SDK as the
 * receiver of the share result.
 */
class SinaShareHelper : WbShareCallback {

    /**
     * Set by registerNativeCallback and used only when the RN SDK is not running; while it is
     * null, native results are dropped.
     */
    private var nativeCallback: SinaShareComponent.WbNativeCallback? = null

    companion object {
        /**
         * One lazily created instance, so the activity and API that init stores are the ones later
         * share calls and SDK callbacks see.
         */
        private val instanceLazy = lazy { SinaShareHelper() }

        val instance: SinaShareHelper get() = instanceLazy.value

        private const val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
        private const val SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                    "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," +
                    "invitation_write"
    }

    /**
     * Replaced on every init call; it is the context for shareMessage, for copying files and for
     * starting the Weibo app.
     */
    internal var mActivity: Activity? = null

    /**
     * WBAPI接口类
     */
    internal var mWBAPI: IWBAPI? = null

    /**
     * 初始化微博 SDK
     */
    fun init(activity: Activity, appId: String) {
        //记录当前的activity
        mActivity = activity
        // A later init replaces the API object and registers the app again with a new AuthInfo
        // built from appId and the constants above.
        mWBAPI = WBAPIFactory.createWBAPI(activity)
        mWBAPI?.registerApp(
            activity,
            AuthInfo(activity, appId, REDIRECT_URL, SCOPE)
        )
        Debugger.info("wb sdk init...")
    }

    /**
     * 分享单图，纯文本
     */
    fun shareImage(map: ReadableMap) {
        // Sends the title as text and one local image, decoded in memory from imagePath on the
        // calling thread.
        val weiboMultiMessage = WeiboMultiMessage()
        val title = ReactMapUtils.getMapStringValue(map, "title")
        val textObject = TextObject()
        textObject.text = title
        weiboMultiMessage.textObject = textObject
        //设置分享本地图片
        val imgObj = ImageObject()
        val imgPath = ReactMapUtils.getMapStringValue(map, "imagePath")
        imgObj.setImageData(BitmapFactory.decodeFile(imgPath))
        weiboMultiMessage.imageObject = imgObj
        mWBAPI?.shareMessage(mActivity, weiboMultiMessage, false);
    }


    /**
     * Returns true when the absolute path starts with the app's external cache directory, or with
     * the external files directory that getExternalFilesDir returns when given the file's own path
     * as its type.
     */
    fun isExternalStorageFile(context: Context, file: File): Boolean {
        val filePath = file.absolutePath
        return filePath.startsWith(context.externalCacheDir?.absolutePath ?: "")
                || filePath.startsWith(context.getExternalFilesDir(file.path)?.absolutePath ?: "")
    }

    /**
     * 分享多图
     */
    fun shareImageText(map: ReadableMap) {
        // Sends the title with a one-entry image list; the image is given to Weibo as a Uri, not
        // as decoded bitmap data.
        val multiImage = MultiImageObject()
        val uris: ArrayList<Uri> = ArrayList()

        val imgPath = ReactMapUtils.getMapStringValue(map, "imagePath")
        Debugger.info("imgpath$imgPath")
        val imageFile = File(imgPath)
        // An image that cannot be read ends the share in an error instead of an uncaught copy failure.
        if (!imageFile.canRead()) return onError(UiError(-1, "cannot read $imgPath", ""))

        // Stays the original file unless the copy below runs; the Uri on Android N and above is
        // built from this value.
        var finalFile: File = imageFile
        // 非外部存储的文件先复制到外部存储目录
        if (!isExternalStorageFile(mActivity!!, imageFile)) {
            Debugger.info("内部存储")
            // The copy always goes to share.png at the root of the external files directory, so
            // each share overwrites the previous copy.
            val targetFile =
                File(mActivity!!.getExternalFilesDir("")!!.path).path + "/share.png"
            val file = File(targetFile)
            Debugger.info("targetFile file$file")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val copy: Path = Files.copy(
                    imageFile.toPath(),
                    file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                )
                finalFile = copy.toFile()
            } else {
                // On API levels below O, the file is copied through channels from position 0 for
                // the full source size, and FileOutputStream truncates any earlier share.png.
                val source = FileInputStream(imageFile).channel
                val destination = FileOutputStream(file).channel
                destination.transferFrom(source, 0, source.size())
                finalFile = file
            }
        }
        Debugger.info("final file$finalFile")
        // Android N and above get a provider Uri for finalFile, which may be the copy; older
        // versions get a file Uri.
        if (checkAndroidNotBelowN()) {
            val uri: Uri? = getFileUri(mActivity!!, finalFile)
            Debugger.info("uri$uri")
            // getFileUri returns null only for a missing file, and the image was read above.
            uris.add(uri!!)

        } else {
            // Below N the Uri is built from the original imagePath, not from a copy.
            val realPath = ReactMapUtils.getMapStringValue(map, "imagePath")
            uris.add(Uri.fromFile(File(realPath)))
        }

        multiImage.imageList = uris
        val weiboMultiMessage = WeiboMultiMessage()
        val title = ReactMapUtils.getMapStringValue(map, "title")
        val textObject = TextObject()
        textObject.text = title
        //添加到微博中
        weiboMultiMessage.multiImageObject = multiImage
        weiboMultiMessage.textObject = textObject
        mWBAPI?.shareMessage(mActivity, weiboMultiMessage, false)
    }

    /**
     * 删除指定目录下的所有文件
     */
    private fun deleteFolderContents(folder: File): Boolean {
        // Deletes files at every depth but leaves all directories, including the given one; a path
        // that is not a directory is left untouched.
        if (folder.isDirectory) {
            val files = folder.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        // 递归删除子目录的内容
                        deleteFolderContents(file)
                    } else {
                        // 删除文件
                        file.delete()
                    }
                }
            }
        }
        // Returns true whether or not any delete succeeded.
        return true
    }

    /**
     * 分享富文本
     */
    fun shareHtml(map: ReadableMap) {
        // The download needs network access, so the work runs on an IO coroutine; the method
        // returns at once, and shareMessage is then called from that background thread.
        GlobalScope.launch(Dispatchers.IO) {
            // 先把图片下载到本地再分享
            val imagePath = downloadPicture(ReactMapUtils.getMapStringValue(map, "imagePath"))
            val textObject = TextObject()
            // Title and url are joined by two spaces, so title "Hi" and url "u" give "Hi  u".
            textObject.text = ReactMapUtils.getMapStringValue(map, "title") + "  " +
                    ReactMapUtils.getMapStringValue(map, "url")
            val imgObj = ImageObject()
            imgObj.setImageData(BitmapFactory.decodeFile(imagePath))
            val weiboMultiMessage = WeiboMultiMessage()
            weiboMultiMessage.textObject = textObject
            weiboMultiMessage.imageObject = imgObj
            mWBAPI?.shareMessage(mActivity, weiboMultiMessage, false)
        }
    }

    /**
     * 分享视频
     */
    fun shareVideo(map: ReadableMap) {
        val weiboMultiMessage = WeiboMultiMessage()
        val url = ReactMapUtils.getMapStringValue(map, "url")
        val title = ReactMapUtils.getMapStringValue(map, "title")
        val textObject = TextObject()
        // Same text format as shareHtml: title, two spaces, url.
        textObject.text = title + "  " + url
        weiboMultiMessage.textObject = textObject
        val videoPath = ReactMapUtils.getMapStringValue(map, "imagePath")
        val videoSourceObject = VideoSourceObject()
        // The video file's path comes from the imagePath key. On N and above a missing file makes
        // getFileUri return null, so videoPath is then null.
        if (checkAndroidNotBelowN()) {
            videoSourceObject.videoPath = getFileUri(mActivity!!, File(videoPath))
        } else {
            videoSourceObject.videoPath = Uri.fromFile(File(videoPath))
        }
        weiboMultiMessage.videoSourceObject = videoSourceObject
        mWBAPI?.shareMessage(mActivity, weiboMultiMessage, false)
    }

    /**
     * 分享到超话
     */
    fun shareSuperGroup(map: ReadableMap) {
        val weiboMultiMessage = WeiboMultiMessage()
        val textObject = TextObject()
        val text = ReactMapUtils.getMapStringValue(map, "text")
        textObject.text = text
        weiboMultiMessage.textObject = textObject

        // All three super-group fields come straight from the map; the message text comes from
        // "text", not "title".
        val obj = SuperGroupObject()
        val sgName = ReactMapUtils.getMapStringValue(map, "sgName")
        val secName = ReactMapUtils.getMapStringValue(map, "secName")
        val sgExtParam = ReactMapUtils.getMapStringValue(map, "sgExtParam")
        obj.sgName = sgName
        obj.secName = secName
        obj.sgExtParam = sgExtParam
        weiboMultiMessage.superGroupObject = obj
        mWBAPI?.shareMessage(mActivity, weiboMultiMessage, false)
    }

    /**
     * 跳转到微博用户首页或者微博详情页
     */
    fun doLinkToWeiboShare(map: ReadableMap) {
        // Only "1" and "2" set data. Any other linkType starts an ACTION_VIEW intent with no Uri,
        // which, like a link without the app installed, nothing handles: then nothing opens.
        val type = ReactMapUtils.getMapStringValue(map, "linkType") //1是用户，2是微博详情
        val id = ReactMapUtils.getMapStringValue(map, "linkId")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        if (type == "1") {
            intent.data = Uri.parse("sinaweibo://userinfo?uid=$id")
        } else if (type == "2") {
            intent.data = Uri.parse("sinaweibo://detail?mblogid=$id")
        }
        Debugger.debug("doLinkToWeiboShare|$intent")
        // Without an activity from init, no intent is started; an ActivityNotFoundException is
        // only printed.
        if (mActivity != null) {
            try {
                mActivity!!.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 通过图片地址下载图片到本地
     * @param urlStr
     * @return 本地图片路径，失败时为空字符串
     */
    internal fun downloadPicture(urlStr: String?): String {
        return try {
            // A null or malformed address throws here and is caught below, so callers get the
            // empty string instead of an exception.
            val url = URL(urlStr)
            val stream = DataInputStream(url.openStream())
            // 保存到应用外部存储的图片目录
            val path = ProxyPool.getInstance().context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            path?.mkdirs()
            // The name is the current time in milliseconds plus ".jpg".
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(path, fileName)
            // use closes both the network stream and the file, even when the copy fails; data
            // moves in 1024-byte chunks.
            stream.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output, 1024)
                }
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 处理回调的结果方法
     *
     * @param intent
     */
    fun doResultIntent(intent: Intent) {
        // SDK会将回调分发到WbShareCallback 执行
        mWBAPI?.doResultIntent(intent, this)
    }

    /**
     * Looks up the component registered under ReactHelperProtocol's canonical name. If it is
     * missing or of another type, no event is sent. Otherwise it emits "sinaShareCallbackListener"
     * with the integer code.
     */
    private fun emitEvent(code: Int) {
        //直接转发消息到RN
        val component = ComponentPool.getInstance()
            .getComponent(ReactHelperProtocol::class.java.canonicalName.orEmpty())
        val reactHelperProtocol = component as? ReactHelperProtocol ?: return
        RnHelper.emitEvent(
            reactHelperProtocol.reactInstanceManager as ReactInstanceManager?,
            "sinaShareCallbackListener",
            code
        )
    }

    /**
     * Native 注册
     */
    fun registerNativeCallback(wbNativeCallback: SinaShareComponent.WbNativeCallback) {
        this.nativeCallback = wbNativeCallback
    }

    /**
     * Success is code 0 for RN, or "share success" for the native callback.
     */
    override fun onComplete() {
        if (BaseSdkTools.getInstance().isRNSdkRunning()) {
            emitEvent(0)
        } else {
            nativeCallback?.success("share success")
        }
    }

    /**
     * Error is code 1 for RN; the native callback receives the UiError itself, which may be null.
     * shareImageText also calls this directly when it cannot read the image.
     */
    override fun onError(uiError: UiError?) {
        if (BaseSdkTools.getInstance().isRNSdkRunning()) {
            emitEvent(1)
        } else {
            nativeCallback?.fail(uiError)
        }
    }

    /**
     * Cancel is code 2 for RN, or cancel() for the native callback.
     */
    override fun onCancel() {
        if (BaseSdkTools.getInstance().isRNSdkRunning()) {
            emitEvent(2)
        } else {
            nativeCallback?.cancel()
        }
    }

    /**
     * 是否为 Android 7.0（N）及以上，需通过 provider 获取文件 Uri
     */
    private fun checkAndroidNotBelowN(): Boolean {
        // Both shareImageText and shareVideo choose between a provider Uri and a plain file Uri
        // with this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * Returns null for a null or missing file. Otherwise the authority is the package name plus
     * ".weibo.share.provider", so package "a.b" gives "a.b.weibo.share.provider".
     */
    fun getFileUri(activity: Activity, file: File?): Uri? {
        if (null == file || !file.exists()) {
            Debugger.info("file not exist")
            return null
        }
        val authority = activity.packageName + ".weibo.share.provider"
        Debugger.debug("authority|$authority")
        return WeiboShareProvider.getUriForFile(activity, authority, file)
    }
}
