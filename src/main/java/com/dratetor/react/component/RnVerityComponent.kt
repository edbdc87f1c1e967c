/*
 * Connects a slider captcha to the game and checks its result on the server. initApplication
 * copies settings into pluginParams, and it must run before doShowSlideCheck, which reads appkey
 * and scene from them. doShowSlideCheck keeps one request id in preferences, stores gdata and
 * starts the captcha with this object as listener. On success, secondVerify posts the token, sig
 * and sessionId to a check endpoint and forwards the outcome to the game through callbackToGame.
 * Every stage is reported through updateCollectEvent, tagged with the stored request id.
 */
package com.dratetor.react.component

import com.auth.code.AuthCodeHelper
import com.auth.code.AuthCodeListener
import com.auth.code.AuthUtil
import com.zaltador.collect.config.ViewConstants
import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.utils.SpUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obbedex.http.HttpUtility
import com.obbedex.http.callback.StringCallback
import com.obbedex.http.config.HttpMethod
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.CollectionHelper
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.model.CollectInfo
import com.dratetor.router.model.Common
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.function.UniversalComponentProtocol
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.utils.Params
import okhttp3.Call
import okhttp3.Response
import java.util.UUID

class RnVerityComponent : ExtendServiceComponent(), ReactBundleProtocol, AuthCodeListener {
    /**
     * Filled by initApplication and read by afterInit, doShowSlideCheck and checkTokenRequest.
     */
    private val pluginParams = JSONObject()
    /**
     * Set on each doShowSlideCheck call and sent with the next token check, so a later call
     * replaces the value an earlier one stored.
     */
    private var gData = ""

    companion object {
        private const val PAGEID = "bjmgf_sdk_verifycode_page"
        /**
         * Preference key for the request id, which is reused as reqId and appended to every
         * collected event.
         */
        private const val KEY_UUID = "verity_uuid"
    }

    override fun bundleName(): String? {
        return null
    }

    /**
     * 模块名称
     */
    override fun moduleName(): String {
        return "VerityComponent"
    }

    /**
     * 必须实现
     *
     * 返回引擎对应的 ReactPackage 实例
     *
     * @return ReactPackage 实例
     */
    override fun getReactPackage(): Any {
        return VerityPackage()
    }

    /**
     * SDK 初始化的时候调用的方法。
     */
    override fun initApplication(params: Params) {
        pluginParams.put("userAppKey", params.getString("aliriskdeviceappid","p5"))
        pluginParams.put("sign", params.getString("sign","p4"))
        pluginParams.put("appId", params.getString("appID","p3"))
        pluginParams.put("scene", params.getString("scene","p2"))
        pluginParams.put("appkey", params.getString("appkey","p1"))
        // gameAppId is read without a second argument; if it comes back empty, checkTokenRequest
        // sends its fixed fallback appid instead.
        pluginParams.put("gameAppId", params.getString("gameAppId"))
    }

    fun afterInit() {
        // Does nothing when no check tool is available; otherwise it passes the collected settings
        // as one JSON string under a fixed label.
        val protocol = ToolHelper.checkTool() ?: return
        protocol.checkComponentParams("风险检测/验证码", pluginParams.toJSONString())
    }

    fun doShowSlideCheck(params: Params) {
        var uuid = SpUtil.getStringValue(context, KEY_UUID,"")
        // Only the first call creates the id. A UUID string without dashes is 32 hex characters,
        // so substring(0,32) keeps exactly those and drops the appended millisecond timestamp.
        if(uuid.isNullOrEmpty()){
            val id = UUID.randomUUID().toString().replace("-","")+System.currentTimeMillis()
            uuid = id.substring(0,32)
            SpUtil.setStringValue(context, KEY_UUID,uuid)
        }
        gData = params.getString("gdata")
        // This object is registered as listener, so the captcha outcome arrives in secondVerify or
        // error.
        AuthCodeHelper.INSTANCE.initAuthCode(context, pluginParams.getString("appkey"), pluginParams.getString("scene"),this)
        updateCollectEvent(PAGEID)
    }

    override fun secondVerify(status: String, data: String) {
        // Only "success" reaches the server check and the game. "failed" only logs and leaves the
        // dialog open, "error" closes it and logs, and any other status is ignored.
        when (status) {
            "success" -> {
                // 验证结果返回成功都关闭弹窗
                AuthCodeHelper.INSTANCE.closeVerify()
                // 这里直接解析
                val json = JSON.parseObject(data)
                val token = json.getString("token")
                val sig = json.getString("sig")
                val sessionId = json.getString("sessionId")
                checkTokenRequest(token, sig, sessionId)
            }

            "failed" -> {
                updateCollectEvent(PAGEID,"ali_fail",data)
            }

            "error" -> {
                AuthCodeHelper.INSTANCE.closeVerify()
                updateCollectEvent(PAGEID,"ali_error",data)
            }
        }

    }

    override fun error(message: String) {
        updateCollectEvent(PAGEID,"ali_error",message)
    }

    override fun sdkLoginFinish(info: ChannelInfo) {
        super.sdkLoginFinish(info)
    }

    private fun checkTokenRequest(token: String, sig: String, sessionId: String) {
        // The universal component supplies a backtick-separated domain list; only its first entry
        // is used to build the URL.
        val component = ComponentPool.instance.getComponent(UniversalComponentProtocol::class.java.canonicalName ?: "")
        val lists = mutableListOf<String>()
        if (component is UniversalComponentProtocol) {
            component.getDomain()?.split("`")?.let { lists.addAll(it) }
        }
        val channelComponent = ComponentPool.instance.getChannelComponent()
        val params = channelComponent?.getParam(Common.COMPONENT_PARAMS) as Params
        // https is chosen only when is_use_https is exactly "1"; any other value, including a
        // missing one, gives http.
        val isHttps = params.getString("is_use_https") == "1"
        val scheme = if (isHttps) "https" else "http"
        val url = "$scheme://${lists[0]}/vc/client/slide/channel/${projectInfo().getChannel()}/check/token"

        val requestParams: MutableMap<String, Any> = mutableMapOf()
        requestParams["vAppId"] = pluginParams.getString("appId")
        requestParams["aliToken"] = token
        requestParams["reqId"] = SpUtil.getStringValue(context, KEY_UUID, "")
        requestParams["aliSig"] = sig
        requestParams["aliSessionId"] = sessionId
        // appkey and scene are joined with a backtick, the same separator the domain list uses.
        requestParams["aliKeyScene"] = "${pluginParams.getString("appkey")}`${pluginParams.getString("scene")}"
        requestParams["gdata"] = gData
        requestParams["device"] = AppInfoData.getUniqueId()
        requestParams["uid"] = ComponentPool.instance.getChannelComponent()?.getAccountInfo()?.passport ?: ""
        requestParams["sid"] = ProxyPool.instance.getRoleInfo().serverId
        requestParams["rid"] = ProxyPool.instance.getRoleInfo().id
        val gameAppId: String? = pluginParams.getString("gameAppId")
        requestParams["appid"] = if (gameAppId.isNullOrEmpty()) "50128" else gameAppId
        requestParams["sv"] = AppInfoData.getVersion()

        // getSign is handed the request map as filled at this point, so entries added below this
        // line would not be in the map when it runs.
        requestParams["sign"] = AuthUtil.getSign(pluginParams.getString("sign"), requestParams)

        val headers: MutableMap<String, String> = mutableMapOf()
        // The timestamp is taken when the request is built, not when it is sent.
        headers["ts"] = System.currentTimeMillis().toString()

        HttpUtility.getInstance()
            .execute(HttpMethod.POST, url, requestParams, headers, object : StringCallback() {
                override fun onResponse(result: String) {
                    // The success event is logged for any HTTP response. Whether the check passed
                    // is decided only by code "0" in the body.
                    updateCollectEvent(PAGEID, ViewConstants.sdk_event_success)
                    // A null parse result becomes an empty object, which has no code and so takes
                    // the failure branch.
                    val json = JSON.parseObject(result) ?: JSONObject()
                    if ("0" == json.getString("code")) {
                        val obj = json.getJSONObject("obj")
                        // A passing reply without obj or gtoken still reports success, but with an
                        // empty gtoken.
                        callbackToGame("1", obj?.getString("gtoken") ?: "")
                    } else {
                        updateCollectEvent(PAGEID, ViewConstants.sdk_event_failure, json.getString("msg") ?: "")
                        callbackToGame()
                    }
                }

                // Both error overloads log the exception text and send the default failure result
                // to the game.
                override fun onError(call: Call, e: Exception) {
                    super.onError(call, e)
                    updateCollectEvent(
                        PAGEID, ViewConstants.sdk_event_failure,
                        e.toString()
                    )
                    callbackToGame()
                }

                override fun onError(call: Call, response: Response, e: Exception) {
                    super.onError(call, response, e)
                    updateCollectEvent(
                        PAGEID, ViewConstants.sdk_event_failure,
                        e.toString()
                    )
                    callbackToGame()
                }
            })

    }

    /**
     * The defaults "0" and "" mean failure. Nothing is sent when no game proxy tool is available;
     * otherwise the result goes to Unity and then to the game proxy.
     */
    private fun callbackToGame(isCheckSuccess: String = "0", gtoken: String = "") {
        val params = JSONObject()
        params["isCheckSuccess"] = isCheckSuccess
        params["gtoken"] = gtoken

        val protocol = gameProxyTool()?:return
        // unity回调
        protocol.callUnity(protocol.createEventWithSuccess("doShowSlideCheck",params,"doSlideCheck success").toString())

        // When isYc is true, the params are wrapped in an event envelope; otherwise the raw params
        // are passed.
        if (projectInfo().isYc()) {
            protocol.onProxyToGame("show_slide_check",
                protocol.createEventWithSuccess("show_slide_check",params,"DoExtendEvent"))
        } else {
            protocol.onProxyToGame("show_slide_check", params)
        }
    }

    /**
     * 点位上报
     */
    private fun updateCollectEvent(ep: String, eb: String = "", au:String="") {
        // au is built as "game,<au>,<id>" when au is given and "game,<id>" when it is empty; for
        // example, au "x" gives "game,x," followed by the stored request id.
        CollectInfo().apply {
            em = "SDK"
            this.ep = ep
            this.au = "game${if(au.isNotEmpty())",$au," else","}${SpUtil.getStringValue(context, KEY_UUID,"")}"
            this.eb = eb
        }.let {
            CollectionHelper.collectEvent(it)
        }
    }
}
