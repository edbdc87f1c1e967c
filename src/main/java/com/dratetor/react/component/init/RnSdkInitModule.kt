/*
 * Exposes native SDK operations to React Native JavaScript as promise-returning or fire-and-forget
 * bridge methods. initSDKValue copies the JS configuration into the global AppInfoData fields and
 * hands the extra params to the channel component. The other methods cover device checks, settings
 * and browser intents, cached key/value storage, and downloading a config file that may need
 * key-based decoding. Most failures are turned into resolved promises, such as an empty string or
 * a code/msg map, so JS callers must inspect the resolved value instead of relying on rejection.
 */
package com.dratetor.react.component.init

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zaltador.collect.tools.AcquisitionTools
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.config.EnvConstants
import com.jalvivel.foundation.tools.BaseSdkTools
import com.jalvivel.foundation.utils.AccountSDFileUtil
import com.jalvivel.foundation.utils.FirstDomainUtil
import com.jalvivel.foundation.utils.SpUtil
import com.jalvivel.foundation.utils.Utility
import com.obbedex.ft_tipsdialog.TipsDialogUtil
import com.obbedex.http.HttpUtility
import com.obbedex.http.callback.FileCallback
import com.dratetor.reactnative.ReactMapUtils.getMapBoolValue
import com.dratetor.reactnative.ReactMapUtils.getMapStringValue
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.model.CollectInfo
import com.dratetor.router.model.Common
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.process.inject
import com.dratetor.router.protocol.function.CollectionProtocol
import com.dratetor.router.utils.Params
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response

class RnSdkInitModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Read only through a safe call in assistCheck, so while it is null the root and service
     * reports are skipped without error.
     */
    private var collectionProtocol: CollectionProtocol? = null

    init {
        inject(this)
    }

    override fun getName(): String {
        // The name JavaScript uses to reach this module through NativeModules.
        return "RnSdkInitModule"
    }

    @ReactMethod
    fun isCollocationUrlsQueueEmpty(promise: Promise) {
        promise.resolve(FirstDomainUtil.getInstance().isCollocationUrlsQueueEmpty)
    }

    @ReactMethod
    fun downloadApk(forceUpdateUrl: String?, sdkOpenBrowserContent: String?) {
        // Runs downloadApkBlock on the main dispatcher with the current activity;
        // sdkOpenBrowserContent is accepted but not passed on.
        GlobalScope.launch(Dispatchers.Main) {
            downloadApkBlock(forceUpdateUrl, currentActivity!!)
        }
    }

    @ReactMethod
    fun initSDKValue(value: ReadableMap, params: ReadableMap, promise: Promise) {
        // Fields are assigned in order inside a single try, so an exception stops the remaining
        // assignments while the earlier ones keep their new values.
        try {
            BaseSdkTools.getInstance().isRNSdkRunning = true
            AppInfoData.platformId = value.getMapStringValue("platformId")
            AppInfoData.productId = value.getMapStringValue("productId")

            AppInfoData.gameVersion = value.getMapStringValue("gameVersion")
            AppInfoData.appSecret = value.getMapStringValue("APP_SECRET")
            AppInfoData.clientOperator = value.getMapStringValue("clientOperator")
            AppInfoData.adCode = value.getMapStringValue("adCode")

            val gameDomain = value.getMapStringValue("gameDomain")
            // A blank or empty gameDomain leaves the existing proAcquisitionDomain in place rather
            // than clearing it.
            if (!ToolHelper.stringTool()?.isEmpty(gameDomain)!!) {
                AppInfoData.proAcquisitionDomain = gameDomain
            }

            // Defaults to PRODUCE when the key is absent or null; a name that matches no
            // EnvConstants entry throws, and the catch block then skips channel, online,
            // orientation, app id and key, language and params.
            AppInfoData.globalEnv =
                EnvConstants.valueOf(value.getValueFromMap("globalEnv", EnvConstants.PRODUCE.name))
            AppInfoData.channel = value.getMapStringValue("channel")
            AppInfoData.online = value.getMapBoolValue("online")
            // Inverted mapping: false or missing gives 1, true gives 0.
            AppInfoData.screenOrientation = if (!value.getMapBoolValue("screenOrientation")) 1 else 0

            AppInfoData.appId = value.getMapStringValue("appId")
            AppInfoData.appKey = value.getMapStringValue("appKey")

            AppInfoData.language = value.getMapStringValue("language")

            // The raw JS params map goes to the channel component under COMPONENT_PARAMS; nothing
            // happens if channelComponent is null.
            ComponentPool.instance.channelComponent?.putParam(
                Common.COMPONENT_PARAMS,
                Params().apply { setParams(params.toHashMap()) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Resolves with an empty string whether or not initialisation succeeded.
        promise.resolve("")
    }

    private fun ReadableMap.getValueFromMap(key: String, defValue: String): String {
        // Returns defValue both when the key is missing and when it is present with a null value.
        return if (hasKey(key)) getString(key) ?: defValue else defValue
    }


    @ReactMethod
    fun isNetworkConnected(promise: Promise) {
        promise.resolve(Utility.isConnected(reactContext))
    }

    /**
     * 拿着key 对比 一下 本地文件和 SP
     */
    @ReactMethod
    fun compareSPAndSD(key: String?, promise: Promise) {
        // The stored SharedPreferences value for key, or "" if none, is compared against the
        // SD-card copy; the outcome is not returned, and the promise always resolves "".
        AccountSDFileUtil.getInstance()
            .compareSPAndSD(reactContext, key, SpUtil.getStringValue(reactContext, key, ""))
        promise.resolve("")
    }

    @ReactMethod
    fun getSdkVersion(promise: Promise) {
        var sdkVersion = ""
        try {
            sdkVersion = AppInfoData.sdkVersion
            promise.resolve(sdkVersion)
        } catch (e: Exception) {
            e.printStackTrace()
            // Resolves the empty default if reading sdkVersion throws, so JS always receives a
            // string.
            promise.resolve(sdkVersion)
        }
    }

    @ReactMethod
    fun exitApp() {
        // Finishes the activity first, then kills the process by pid; exitProcess is the last
        // step.
        currentActivity?.finish()
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    @ReactMethod
    fun checkMobileIsRoot() {
        // The xposed check runs only on rooted devices, so the report is "root" or "root,xposed";
        // the service scan runs only when the root check is false.
        if (ToolHelper.checkTool()?.checkIsRoot()!!) {
            val xposedExist = ToolHelper.checkTool()?.checkIsXposedExist()!!
            val errorInfo =
                if (xposedExist) "root" + ",xposed" else "root"
            assistCheck(errorInfo)
        } else {
            // Stops at the first running service from fengwoServices, so at most one "fengwo"
            // report is sent per call; nothing is returned to JS either way.
            for (service in fengwoServices) {
                if (ToolHelper.appTool()?.isServiceRunning(service)!!) {
                    assistCheck("fengwo")
                    break
                }
            }
        }
    }

    /**
     * 辅助相关上传
     */
    private fun assistCheck(errorInfo: String?) {
        // Wraps the detection result in a CollectInfo with askType "127" and sends it through the
        // collection protocol's networkError channel.
        val info = CollectInfo()
        info.askType = "127"
        info.errorInfo = errorInfo
        collectionProtocol?.networkError(info)
    }

    @ReactMethod
    fun openWifiSetting() {
        currentActivity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    @ReactMethod
    fun getAppCollection(
        url: String?,
        isRequirePkg: Boolean,
        decodeKey: String,
        promise: Promise
    ) {
        // Deletes any earlier download so that a stale file is not reused by the callback, which
        // writes to the same cache path.
        val file = File(reactContext.cacheDir, TEMP_FILE_NAME)
        if (file.exists()) {
            file.delete()
        }

        HttpUtility.getInstance()
            .executeDownloadFile(url, object : FileCallback(reactContext.cacheDir.absolutePath, TEMP_FILE_NAME) {
                override fun onResponse(file: File) {
                    // Reads the whole downloaded file into memory in 1024-byte chunks, closing
                    // both streams.
                    val content = FileInputStream(file).use { input ->
                        ByteArrayOutputStream().use { output ->
                            input.copyTo(output, 1024)
                            output.toByteArray()
                        }
                    }
                    // With isRequirePkg the bytes are decoded with decodeClientConfFile; otherwise
                    // they are returned as a string in the platform default charset.
                    if (isRequirePkg) {
                        promise.resolve(decodeClientConfFile(content, decodeKey))
                    } else {
                        promise.resolve(String(content))
                    }
                }

                // HTTP errors resolve, not reject, with the response code and message.
                override fun onError(call: Call, response: Response, e: Exception) {
                    val writableMap = Arguments.createMap()
                    writableMap.putInt("code", response.code)
                    writableMap.putString("msg", response.message)
                    promise.resolve(writableMap)
                }

                override fun onError(call: Call, e: Exception) {
                    val writableMap = Arguments.createMap()
                    // Failures without a response are reported with a fixed code of 500 and the
                    // exception message.
                    writableMap.putInt("code", 500)
                    writableMap.putString("msg", e.message)
                    promise.resolve(writableMap)
                }

                override fun inProgress(progress: Float) {
                }
            })
    }

    internal fun decodeClientConfFile(data: ByteArray, key: String): String {
        val bytes = key.toByteArray()
        val unEncodeData = ByteArray(data.size)
        try {
            // The outer count is data.size divided by key length, rounded up; for 10 bytes and a
            // 4-byte key it is 3.
            for (i in 0 until (data.size / bytes.size + if (data.size % bytes.size == 0) 0 else 1)) {
                // Pass i starts j at i times that count; in the example, pass 0 covers j from 0 to
                // 9 with key index j mod 4, and later passes rewrite bytes from j = 3 and j = 6
                // with the key index shifted by i.
                var j = (i * (data.size / bytes.size + if (data.size % bytes.size == 0) 0 else 1)).toLong()
                while (j < (i + 1) * (data.size / bytes.size +
                            if (data.size % bytes.size == 0) 0 else 1) * bytes.size && j < data.size
                ) {
                    // Each output byte is the input byte XORed with key byte (i + j) mod key
                    // length.
                    unEncodeData.set(j.toInt(), (data[j.toInt()].toInt() xor bytes[((i + j) % bytes.size).toInt()].toInt()).toByte())
                    j += 1
                }
            }
            return String(unEncodeData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Any exception during decoding yields an empty string.
        return ""
    }

    @ReactMethod
    fun openBrowser(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW)
        // setDataAndNormalize lowercases the URI scheme before it is set on the intent.
        intent.setDataAndNormalize(uri)
        // The chooser title is a string resource looked up by name at runtime; a null lookup falls
        // back to id 0.
        val titleResId = ToolHelper.reflectTool()?.getStringId("bjmgf_sdk_open_browser") ?: 0
        val title = reactApplicationContext.resources.getString(titleResId)
        currentActivity?.startActivity(Intent.createChooser(intent, title))
    }

    @ReactMethod
    fun storeInfoData(datas: ReadableMap, promise: Promise) {
        // Values are saved into a private preferences file shared with getInfoData.
        val sf = reactContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val editor = sf.edit()
        val iterator = datas.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            // Each non-null key is stored as a string; keys already saved but absent from this map
            // are kept.
            key ?: continue
            editor.putString(key, datas.getMapStringValue(key))
        }
        // commit writes synchronously, so the data is on disk before the promise resolves.
        editor.commit()
        promise.resolve("")
    }

    @ReactMethod
    fun getInfoData(promise: Promise) {
        val sf = reactContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val writableMap = Arguments.createMap()
        // Returns every saved entry as a string; "{}" is the fallback used by getString.
        for (key in sf.all.keys) {
            writableMap.putString(key, sf.getString(key, "{}"))
        }
        promise.resolve(writableMap)
    }

    @ReactMethod
    fun showBaseDialogForOpenUrlBySystemBrowser(
        title: String,
        message: String,
        negativeMsg: String,
        url: String,
        pageId: String,
        buttonId: String
    ) {
        // Without a current activity the call does nothing and no dialog is shown.
        val activity = currentActivity ?: return

        activity.runOnUiThread {
            // When pageId is given, showing the dialog is logged with an empty button id; each
            // button press below logs buttonId instead.
            if (pageId.isNotEmpty()) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(
                    currentActivity, pageId, "", ""
                )
            }

            TipsDialogUtil.getInstance().showBaseDialog(currentActivity, title, message, negativeMsg, "", "", false)
            TipsDialogUtil.getInstance().setChoiceButton(object : TipsDialogUtil.ChoiceButton {
                override fun negativeChoice() {
                    if (pageId.isNotEmpty()) {
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(
                            currentActivity, pageId, buttonId, ""
                        )
                    }
                }

                override fun postiveChoice() {
                    if (pageId.isNotEmpty()) {
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(
                            currentActivity, pageId, buttonId, ""
                        )
                    }
                    // Only the positive choice opens the URL, after logging.
                    openBrowser(url)
                }
            })
        }
    }

    companion object {
        /**
         * Preferences file name used by storeInfoData and getInfoData.
         */
        private const val SP_NAME = "cacheSomeInitData"
        /**
         * Cache file name used both to delete old downloads and as the FileCallback target.
         */
        private const val TEMP_FILE_NAME = "clientconf.txt"
        //需要检查的服务名
        private val fengwoServices = arrayOf(
            "com.cyjh.mq.service.IpcService",
            "com.cyjh.gundam.service.ScriptService.p",
            "com.cyjh.gundam.fengwoscript.service.ScriptService"
        )
    }
}
