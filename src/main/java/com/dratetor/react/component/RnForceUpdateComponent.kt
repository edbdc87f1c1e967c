/*
 * Checks with a server whether the app must update. It sends one POST per configured domain in
 * parallel and acts on the first successful answer. interceptInit must run first: it picks http or
 * https and splits the domain list on backticks, and without domains a check fails at once. The
 * first response with code "0" wins through the succeed flag, stores pre_status and uuid, then
 * reports success or starts the update flow, where the channel component may swap the download
 * URL. Failures are counted, and only when every domain has failed is the caller told and a retry
 * dialog shown; results go to a CheckUpdateListener or, when none is set, to the game through
 * callbackToGame.
 */
package com.dratetor.react.component

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import com.obbedex.http.HttpUtility
import com.obbedex.http.callback.StringCallback
import com.obbedex.http.config.HttpMethod
import com.dratetor.react.module.ForceUpdateReactPackageManager
import com.dratetor.react.utils.collectError
import com.dratetor.react.utils.showRetryDialog
import com.dratetor.react.utils.startUpdate
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.ComponentHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.listener.CheckUpdateListener
import com.dratetor.router.listener.CheckVersionListener
import com.dratetor.router.listener.NewCheckUpdateListener
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.UniversalComponentProtocol
import com.dratetor.router.protocol.function.UpdateProtocol
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.utils.Params

import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.Call
import okhttp3.Response

class RnForceUpdateComponent : ExtendServiceComponent(), ReactBundleProtocol, UpdateProtocol, NewCheckUpdateListener {

    /**
     * Set on every check; null means the check came through doReqCheckVersion, so results go to
     * callbackToGame instead.
     */
    private var updateListener: CheckUpdateListener? = null

    /**
     * Becomes true for the first non-empty response of a round, so responses from the other
     * domains are dropped.
     */
    private val succeed = AtomicBoolean(false)

    private var protocol = "https"

    /**
     * Hosts from the backtick-separated domain; each check sends one request to each of them.
     */
    private var listBaseUrl: List<String> = listOf()

    /**
     * Failed requests in the current round; reaching listBaseUrl.size means every host has failed.
     */
    private val errorCount = AtomicInteger(0)

    /**
     * pre_status from the last winning response; getPreEvnState reports true only for "1".
     */
    private var preState = ""

    //展示更新弹框需要字段
    private var showRemind = "-999"
    /**
     * Last isForceUpdate value from the server: "0" needs no update, "2" and "4" get the
     * once-a-day and cancel handling, and "1" and "3" never call back to the game unless
     * showRemind is "1".
     */
    var isForceUpdate = ""

    override fun bundleName(): String = "pluginForceUpdate"

    override fun moduleName(): String = "pluginForceUpdate"

    override fun getReactPackage(): Any = ForceUpdateReactPackageManager()

    /**
     * Goes through the params' string form so init and direct interceptInit calls share one
     * parsing path.
     */
    override fun init(params: Params) {
        interceptInit(params.toString())
    }

    /**
     * Malformed JSON is only printed; params stay empty, is_use_https is then missing and the
     * protocol falls to http. Always returns an empty string.
     */
    fun interceptInit(eventData: String): String {
        val params = Params()
        try {
            val obj = JSON.parseObject(eventData)
            params.setParams(obj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        protocol = if ("1" == params.getString("is_use_https")) {
            "https"
        } else {
            "http"
        }
        // If the domain is absent or empty, listBaseUrl keeps its previous value; "a.com`b.com"
        // gives two hosts and so two requests per check.
        val domain =
            (ComponentPool.instance.getComponent(UniversalComponentProtocol::class.java.canonicalName ?: "") as? UniversalComponentProtocol)?.domain
                ?: ""
        if (domain.isNotEmpty()) {
            listBaseUrl = domain.split("`")
        }
        Debugger.info("interceptInit|listBaseUrl|$listBaseUrl")
        return ""
    }

    /**
     * showRemind comes from the params (empty when missing) and no listener is kept, so the
     * outcome reaches the game.
     */
    fun doReqCheckVersion(params: Params?) {
        showRemind = params?.getString("showRemind") ?: ""
        nativeCheckVersion(null)
    }

    override fun checkUpdate(listener: CheckUpdateListener) {
        // "-999" marks a listener-driven check, which makes isNeedCallbackToGame return false.
        showRemind = "-999"
        nativeCheckVersion(listener)
    }

    private fun nativeCheckVersion(listener: CheckUpdateListener?) {
        // The flag and counter are reset before any request starts so this round's first response
        // can win and errors count from zero.
        updateListener = listener
        if (listBaseUrl.isNotEmpty()) {
            succeed.set(false)
            errorCount.set(0)
            val packageParams = packageParams()
            listBaseUrl.forEach { host ->
                val url =
                    "$protocol://${host}/brivadex/rest/${projectInfo().channel}/${projectInfo().serverVersion}/${projectInfo().appTitle}${projectInfo().extraSign}/checkVersion.do"
                requestUpdate(url, packageParams)
            }
        } else if (updateListener != null) {
            updateListener?.onFail()
        } else {
            callbackToGame()
        }
    }

    private fun requestUpdate(url: String, packageParams: Map<String, String>) {
        Debugger.info("友财强更url：$url")
        HttpUtility.getInstance()
            .execute(HttpMethod.POST, url, packageParams, object : StringCallback() {

                override fun onResponse(string: String?) {
                    // An empty body counts as a failure for this host only.
                    if (string.isNullOrEmpty()) {
                        handleError(url, "", packageParams)
                    } else {
                        // Only the first non-empty response goes on; later ones return here.
                        if (!succeed.compareAndSet(false, true)) return
                        try {
                            val jsonObject = JSON.parseObject(string) ?: JSONObject()
                            Debugger.info("友财强更并行请求最早成功的response: $string")
                            if ("0" == jsonObject.getString("code")) {
                                val objJson = jsonObject.getJSONObject("obj") ?: JSONObject()
                                preState = objJson.getString("pre_status") ?: ""
                                //更新工具uuid
                                spTool()?.setString("yc_proxy_uuid", objJson.getString("uuid") ?: "")
                                isForceUpdate = objJson.getString("isForceUpdate") ?: ""
                                var forceUpdateUrl = objJson.getString("forceUpdateUrl") ?: ""
                                val fileMd5 = objJson.getString("fileMd5") ?: ""
                                val messageInfo = objJson.getString("info") ?: ""

                                // With showRemind "1" and isForceUpdate "0" the game is told here;
                                // for "2" or "4" it waits for onCancel.
                                val need = isNeedCallbackToGame(false)
                                Debugger.info("isNeedCallbackToGame = $need")
                                if (need) {
                                    callbackToGame()
                                }

                                when (isForceUpdate) {
                                    "0" -> { //无需更新
                                        updateListener?.onSuccess()
                                    }
                                    else -> {
                                        // For "2" or "4", a game check with showRemind "1" starts
                                        // the update at once without the channel URL swap, any
                                        // other game check stops here, and a listener check
                                        // already shown today reports success instead.
                                        if (isForceUpdate == "2" || isForceUpdate == "4") {
                                            if (updateListener == null && "1" == showRemind) {
                                                val act = activity ?: return
                                                startUpdate(
                                                    act,
                                                    isForceUpdate,
                                                    forceUpdateUrl,
                                                    messageInfo,
                                                    fileMd5,
                                                    this@RnForceUpdateComponent
                                                )
                                                return
                                            }
                                            if (updateListener == null) return
                                            if (isTipsOfThisDay()) {
                                                //当天已提示过，无需再提示
                                                updateListener!!.onSuccess()
                                                return
                                            }
                                        }
                                        // The channel component may hand back another download
                                        // URL; a non-empty one replaces the server's. Without a
                                        // channel component the server URL is used, and a null
                                        // activity returns silently either way.
                                        ComponentPool.instance.channelComponent?.let {
                                            it.getUpdateDownloadUrl(object :
                                                CheckVersionListener { //针对指定渠道的强更地址进行替换
                                                override fun callback(downloadUrl: String) {
                                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                                        Debugger.debug("友财强更-渠道特殊处理的强更地址:$downloadUrl")
                                                        forceUpdateUrl = downloadUrl
                                                    }
                                                    Debugger.debug("友财强更-最终强更地址:$forceUpdateUrl")
                                                    val act = activity ?: return
                                                    startUpdate(
                                                        act,
                                                        isForceUpdate,
                                                        forceUpdateUrl,
                                                        messageInfo,
                                                        fileMd5,
                                                        this@RnForceUpdateComponent
                                                    )
                                                }
                                            })
                                        } ?: startUpdate(activity ?: return, isForceUpdate, forceUpdateUrl, messageInfo, fileMd5, this@RnForceUpdateComponent)
                                    }
                                }
                            } else {
                                //非0的code：本次请求按失败处理，其他域名的应答仍可生效
                                succeed.set(false)
                                // Clearing the flag lets a later host still win, while this host
                                // is counted as failed.
                                handleError(url, string, packageParams)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // An exception after winning reports success, not failure, and leaves
                            // succeed true, so no other host is handled in this round.
                            updateListener?.onSuccess()
                        }
                    }
                }

                override fun onError(call: Call?, e: Exception) {
                    handleError(url, e.toString(), packageParams)
                }

                override fun onError(call: Call, response: Response?, e: Exception) {
                    // The error body is used when it can be read, otherwise the exception text.
                    val string = try {
                        response?.body?.string() ?: e.toString()
                    } catch (e2: Exception) {
                        e.toString()
                    }
                    handleError(url, string, packageParams)
                }
            })
    }

    private fun handleError(url: String, errMsg: String?, packageParams: Map<String, String>) {
        Debugger.info("友财强更 handleError: $url ,last errorCount: ${errorCount.get()} ,msg: $errMsg")

        // Each failure is logged under "124" with the message and params joined by a backtick.
        // With three hosts only the third failure tells the caller and shows the retry dialog,
        // which runs nativeCheckVersion again with the same listener.
        val index = errorCount.incrementAndGet()
        //强更前的查询版本请求错误
        collectError(url, "124", "$errMsg`$packageParams")
        if (index == listBaseUrl.size) {
            if (updateListener != null) {
                updateListener?.onFail()
            } else {
                callbackToGame()
            }
            showRetryDialog(activity) { dialog, which ->
                nativeCheckVersion(updateListener)
            }
        }
    }

    /**
     * 检测是否是进游戏前检测，还是游戏内检测
     * 是否需要向游戏回调
     */
    private fun isNeedCallbackToGame(isClickCancel: Boolean): Boolean {
        // showRemind "-999" gives false. "1" gives true for "0", the cancel flag for "2" or "4",
        // and false otherwise. Any other showRemind, such as "" or "0", gives true unless
        // isForceUpdate is "1" or "3".
        Debugger.info("isClickCancel = $isClickCancel")
        Debugger.info("showRemind = $showRemind")
        Debugger.info("isForceUpdate = $isForceUpdate")

        if ("-999" == showRemind) {
            return false
        } else if ("1" == showRemind) {
            return if ("0" == isForceUpdate) {
                true
            } else if (isForceUpdate == "2" || isForceUpdate == "4") {
                isClickCancel
            } else {
                false
            }
        } else {
            return isForceUpdate != "1" && isForceUpdate != "3"
        }
    }

    //向游戏回调
    private fun callbackToGame() {
        // Without a game proxy tool nothing is sent.
        val tool = gameProxyTool() ?: return
        val jsonObject = tool.createEventWithSuccess(
            "doReqCheckVersion",
            "doReqCheckVersion success"
        )
        tool.callUnity(jsonObject.toString())
    }

    override fun onSuccess() {
        // The listener always hears success once the update flow finishes; the game callback
        // depends on the current flags.
        updateListener?.onSuccess()
        val need = isNeedCallbackToGame(false)
        Debugger.info("onSuccess isNeedCallbackToGame = $need")
        if (need) {
            callbackToGame()
        }
    }

    override fun onCancel() {
        updateListener?.onSuccess()
        // Passing true lets "2" or "4" with showRemind "1" reach the game after a cancel.
        val need = isNeedCallbackToGame(true)
        Debugger.info("onCancel isNeedCallbackToGame = $need")
        if (need) {
            callbackToGame()
        }
    }

    override fun onFail() {
        updateListener?.onFail()
    }

    private fun isTipsOfThisDay(): Boolean {
        // The day of the year is kept in the app-named SharedPreferences under "update_tips": the
        // first call on a day stores it and returns false, and later calls that day return true.
        val calDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val appearDay = sp.getInt("update_tips", -1)
        if (appearDay != calDay) {
            val editor = sp.edit()
            editor.putInt("update_tips", calDay)
            editor.apply()
            return false
        }
        return true
    }

    private fun packageParams(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // A missing app tool sends an empty gv.
        map.put("gv", appTool()?.appVersionCode ?: "")
        val adId = (ComponentPool.instance.channelComponent)?.getAdCode() ?: ""
        map.put("adId", adId)
        map.put("uuid", spTool()?.getString("yc_proxy_uuid") ?: "")
        map.put("platformId", "0")  //平台编号
        map.put("getFileMd5", "1")  //是否获取文件MD5（0：否，1：是）
        val packageName = appTool()?.currentAppPackageName ?: ""
        map.put("packageName", packageName)//包名
        // vf is sent only when a component titled "toutiao" exists.
        ComponentHelper.getComponentByTitle("toutiao")?.let {
            map.put("vf", "2")//区分头条渠道 vf改为2
        }
        map.put("mac", Proxyer.instance.imei)//获取设备的唯一ID
        val local = proxyPool().currentLanguageName
        map.put("local", local)
        //拼接密钥
        var raw =
            projectInfo().channel + projectInfo().appTitle + projectInfo().extraSign + projectInfo().serverVersion + appTool()?.appVersionCode + projectInfo().appKey
        var sign = stringTool()?.MD5(raw) ?: ""
        map.put("sign", sign)
        return map
    }

    override fun getPreEvnState(): Boolean {
        return "1" == preState
    }

}
