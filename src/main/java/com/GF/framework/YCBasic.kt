/*
 * A singleton sets up and registers one ComponentBasicEventListener with Proxyer, so init must run
 * before any SDK event is delivered. The listener turns init, login, logout, payment, exit and
 * certification results into JSON events of the form {code, obj, msg}, built by gameProxyTool.
 * Each event is sent through callUnity and usually also through onProxyToGame. It also forwards
 * network request hooks to the request classes. The shared state is the two tool fields, which the
 * events go through, and initParams. initParams keeps the last non-empty init parameters so that
 * sendInitSuccessEvent can report them, either at once or after the update check.
 */
package com.GF.framework

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.GF.framework.observable.LoginObservable
import com.GF.framework.observer.LoginObserver
import com.GF.framework.request.CheckImprestRequest
import com.GF.framework.request.LoginRequest
import com.GF.framework.request.PushRequest
import com.GF.framework.request.RequestRoleInfoRequest
import com.GF.framework.request.ZhifuRequest
import com.dratetor.event.Observable
import com.dratetor.router.internal.Debugger
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.listener.ComponentBasicEventListener
import com.dratetor.router.listener.RequestListener
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.model.PurchaseInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.process.inject
import com.dratetor.router.protocol.function.UpdateProtocol
import com.dratetor.router.utils.Params
import com.garlatra.brivadex.util.YCUtil
import sdk.proxy.component.widget.BaseDialog
import sdk.proxy.protocol.GameProxyToolProtocol
import sdk.proxy.protocol.ProjectToolProtocol

class YCBasic private constructor() {
    companion object {
        @JvmStatic
        val instance: YCBasic by lazy { YCBasic() }
    }

    /**
     * Both tools are nullable, and most calls go through ?. so a null tool silently drops the
     * event. exitGame and sendInitSuccessEvent use !! and throw instead.
     */
    internal var projectTool: ProjectToolProtocol? = null
    internal var gameProxyTool: GameProxyToolProtocol? = null
    /**
     * This is the event name shared by all three certification results.
     */
    private val CERT_ACCOUNT = "doShowRealNameRegister"
    /**
     * It stays an empty Params until initSuccess receives a non-empty one.
     */
    internal var initParams: Params = Params()

    var listener: ComponentBasicEventListener? = null

    fun init() {
        // inject(this) runs before the listener is built and registered.
        inject(this)

        listener = object : ComponentBasicEventListener {
            override fun initSuccess(params: Params) {
                // An empty params object does not overwrite parameters saved earlier.
                if (params.size > 0) {
                    initParams = params
                }

                // When ignoreYCCheck is "1", the update check is skipped and success is reported
                // straight away.
                if ("1" == ProxyPool.getInstance().getProjectInfo().ignoreYCCheck) {
                    sendInitSuccessEvent()
                } else {
                    // Look up the update component registered under the protocol's canonical name
                    val component = ComponentPool.getInstance().getComponent(UpdateProtocol::class.java.canonicalName ?: "")
                    val checkUpdateProtocol = component as? UpdateProtocol
                    // Without an UpdateProtocol component there is no update check, and success
                    // is reported at once.
                    if (checkUpdateProtocol == null) {
                        Debugger.debug("未勾选强更插件")
                        sendInitSuccessEvent()
                        return
                    }

                    // Here sendInitSuccessEvent is not called directly; the update check receives
                    // this YCBasic instance and the listener itself.
                    checkUpdateProtocol.checkUpdate(InitSuccessCheckUpdateListener(this@YCBasic, this))
                }
            }

            override fun initError(params: Params) {
                val json = JSONObject()
                val mapJson = JSONObject()
                // The msg entry is lifted to the top level, and every other value is stringified
                // into obj. For example, {msg:"timeout", code:5} gives obj {code:"5"} and msg
                // "timeout".
                if (params.size > 0) {
                    for ((key, value) in params.maps) {
                        if ("msg" == key) {
                            continue
                        }
                        mapJson[key] = value.toString()
                    }
                }

                json["code"] = "101"
                json["obj"] = mapJson
                json["msg"] = params.getString("msg")
                // If gameProxyTool is null, jsonObject is null and both later calls are skipped by
                // the safe calls.
                val jsonObject = gameProxyTool?.createEvent("doInit", json)
                gameProxyTool?.callUnity(jsonObject.toString())
                gameProxyTool?.onProxyToGame("v2_sdk_init_fail", jsonObject ?: "")
            }

            override fun loginSuccess(accountInfo: ChannelInfo) {
                Observable.create(LoginObservable(accountInfo)).subscribe(LoginObserver())
            }

            override fun loginFail(msg: String) {
                val json = JSONObject()

                json["code"] = "101"

                // For a JSON message, errorMsg is moved out of the object into msg. For example,
                // {"errorMsg":"bad","uid":"7"} gives obj {"uid":"7"} and msg "bad". Without
                // errorMsg, msg becomes null.
                if (YCUtil.isJSON(msg)) {
                    val jsonMsg = JSON.parseObject(msg)
                    val errorMsg = jsonMsg.remove("errorMsg")
                    json["obj"] = jsonMsg
                    json["msg"] = errorMsg

                } else {
                    json["obj"] = JSONObject()
                    json["msg"] = msg
                }

                val jsonObject = gameProxyTool?.createEvent("doLogin", json)
                gameProxyTool?.callUnity(jsonObject.toString())
                gameProxyTool?.onProxyToGame("v2_sdk_login_fail", jsonObject ?: "")
            }

            override fun logout() {
                val json = JSONObject()


                // Within this listener, 100 marks success and 101 marks failure; certification
                // uses 200, 201 and 202 instead.
                json["code"] = "100"
                json["obj"] = JSONObject()
                json["msg"] = ""

                val jsonObject = gameProxyTool?.createEvent("doLogout", json)
                gameProxyTool?.callUnity(jsonObject.toString())
                // The game-side notification carries an empty payload, not the event object.
                gameProxyTool?.onProxyToGame("event_logout_finish", "")
            }

            override fun zhifuSuccess(info: PurchaseInfo) {
                val json = JSONObject()


                json["code"] = "100"
                json["obj"] = info.getObjJson()
                json["msg"] = info.getMsg()

                val jsonObject = gameProxyTool?.createEvent("doPay", json)

                gameProxyTool?.callUnity(jsonObject.toString())
                // Success and failure both send "event_cash_finish" with an empty payload, so only
                // the Unity event's code tells them apart.
                gameProxyTool?.onProxyToGame("event_cash_finish", "")
            }

            override fun zhifuFail(info: PurchaseInfo) {
                val json = JSONObject()


                json["code"] = "101"
                json["obj"] = info.getObjJson()
                json["msg"] = info.getMsg()

                val jsonObject = gameProxyTool?.createEvent("doPay", json)
                gameProxyTool?.callUnity(jsonObject.toString())
                gameProxyTool?.onProxyToGame("event_cash_finish", "")
            }

            override fun exitGame() {
                // With enterType 1, the exit is handed to Unity as a doExit event. Otherwise a
                // native dialog is shown whose confirm button calls projectTool.exitGame and whose
                // cancel button only dismisses the dialog.
                if (ProxyPool.getInstance().getProjectInfo().enterType == 1) {
                    val json = JSONObject()

                    json["code"] = "100"
                    json["obj"] = JSONObject()
                    json["msg"] = ""

                    val jsonObject = gameProxyTool!!.createEvent("doExit", json)
                    gameProxyTool!!.callUnity(jsonObject.toJSONString())
                } else {
                    val title = ProxyPool.getInstance().getString("exit_title")
                    val message = ProxyPool.getInstance().getString("exit_message")
                    val confirm = ProxyPool.getInstance().getString("exit_confirm")
                    val cancel = ProxyPool.getInstance().getString("exit_cancel")
                    BaseDialog.Builder(ProxyPool.getInstance().getContext())
                            .setTitle(title).setMessage(message)
                            .setPositiveButton(confirm) { _, _ -> projectTool?.exitGame() }
                            .setNegativeButton(cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                            .create().show()
                }

            }

            // Nonage maps to code 201 and state "2", adult to 200 and "1", and young to 202 and
            // "0".
            override fun onCertSuccessNonage() {
                val json = JSONObject()


                json["code"] = "201"
                json["obj"] = JSONObject()
                json["msg"] = ""

                // The null check comes after the JSON is built, so without a tool nothing at all
                // is sent.
                val proxyTool = gameProxyTool ?: return
                val jsonObject = proxyTool.createEvent(CERT_ACCOUNT, json)
                proxyTool.callUnity(jsonObject.toString())
                proxyTool.onProxyToGame("send_certificate_state",
                        proxyTool.createEventWithSuccess("send_certificate_state", "2", ""))
            }

            override fun onCertSuccessAdult() {
                val json = JSONObject()


                json["code"] = "200"
                json["obj"] = JSONObject()
                json["msg"] = ""

                val proxyTool = gameProxyTool ?: return
                val jsonObject = proxyTool.createEvent(CERT_ACCOUNT, json)
                proxyTool.callUnity(jsonObject.toString())
                proxyTool.onProxyToGame("send_certificate_state",
                        proxyTool.createEventWithSuccess("send_certificate_state", "1", ""))
            }

            override fun onCertSuccessYoung() {
                val json = JSONObject()

                json["code"] = "202"
                json["obj"] = JSONObject()
                json["msg"] = ""

                val proxyTool = gameProxyTool ?: return
                val jsonObject: JSONObject = proxyTool.createEvent(CERT_ACCOUNT, json)
                proxyTool.callUnity(jsonObject.toString())
                proxyTool.onProxyToGame("send_certificate_state",
                        proxyTool.createEventWithSuccess("send_certificate_state", "0", ""))
            }

            override fun loginRequest(params: Map<String, String>, listener: RequestListener) {
                LoginRequest.request(params, listener)
            }

            override fun payRequest(params: Map<String, String>, listener: RequestListener) {
                ZhifuRequest.request(params, listener)
            }

            override fun registerPush(token: String) {
                PushRequest.request(token)
            }

            override fun roleInfoRequest(uid: String, listener: RequestListener) {
                RequestRoleInfoRequest.request(uid, listener)
            }

            override fun checkImprestRequest(params: Map<String, String>, listener: RequestListener) {
                // The parameters are copied into a new LinkedHashMap that keeps their iteration
                // order before being passed on.
                val requestParams = LinkedHashMap<String, String>().apply {
                    putAll(params)
                }

                CheckImprestRequest.request(requestParams, listener)
            }
        }

        // The !! cannot fail because listener was assigned just above.
        Proxyer.getInstance().setComponentBasicEventListener(listener!!)
    }

    internal fun sendInitSuccessEvent() {
        val json = JSONObject()
        val mapJson = JSONObject()

        // omCode is written first, so an initParams entry with the key "omCode" replaces it.
        mapJson["omCode"] = Proxyer.getInstance().imei
        if (initParams.size > 0) {
            for ((key, value) in initParams.maps) {
                mapJson[key] = value.toString()
            }
        }

        json["code"] = "100"
        json["obj"] = mapJson
        json["msg"] = "initSdk_Success"
        val jsonObject = gameProxyTool?.createEvent("doInit", json)

        // The !! throws if gameProxyTool is null, and that happens before either notification.
        // Proxyer receives the success event before Unity and the game do.
        Proxyer.getInstance().initSuccessParams(jsonObject!!)

        gameProxyTool?.callUnity(jsonObject.toString())
        gameProxyTool?.onProxyToGame("v2_sdk_init_finish", jsonObject)
    }
}
