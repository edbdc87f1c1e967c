/*
 * Routes SDK messages to the game engine inside the host app by reflection. The target is chosen
 * from projectInfo().enterType, the app title and which engine classes are present: Unity, UE4,
 * the APCG activity or cocos2dx Lua. The callUnity overloads act only when enterType is 1, while
 * onProxyToGame, onProxyToEngine and callLuaFunction act only when it is not 1, so a process uses
 * one family. Outgoing messages are JSON built by createEvent and its success, fail and cancel
 * wrappers. Before delivery, sendGameCallbackInfo copies each message to observers, and reflection
 * failures in the Unity paths go to collectError.
 */
package sdk.proxy.component

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jalvivel.foundation.utils.Utility
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.model.CollectInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.CollectionProtocol
import com.dratetor.router.protocol.function.IntelligentProtocol
import com.dratetor.router.protocol.function.MicroEventType
import com.dratetor.router.protocol.function.NewCollectionProtocol
import com.dratetor.router.protocol.function.NktProtocol
import com.dratetor.router.protocol.function.YybMicroCloudProtocol
import com.dratetor.router.protocol.function.react.ReactConsoleReportProtocol
import kotlin.reflect.KClass
import sdk.proxy.protocol.AppToolProtocol
import sdk.proxy.protocol.GameProxyToolProtocol
import sdk.proxy.protocol.ReflectToolProtocol

/**
 * 游戏代理工具组件
 */
class GameProxyToolComponent : ServiceComponent(), GameProxyToolProtocol {

    var appTool: AppToolProtocol? = null
    /**
     * Performs every reflective engine call; while it is null, each call is skipped without error.
     */
    var reflectTool: ReflectToolProtocol? = null
    override fun callUnity(msg: String) {
        if (projectInfo().enterType != 1) {
            return
        }
        // Observers are notified before any routing, so they see the message even when it is
        // diverted to the micro cloud or delivery later fails.
        sendGameCallbackInfo(msg, GameType.U3D)
        val yybMicroCloud = ComponentPool.instance.getComponent(
            YybMicroCloudProtocol::class.java.canonicalName ?: ""
        ) as? YybMicroCloudProtocol
        // In the micro environment the message never reaches the local engine. It goes to the
        // cloud game when a micro package is connected, or to interruptGameCallback otherwise, and
        // the method returns.
        if (yybMicroCloud != null && yybMicroCloud.isMicroEnv()) {//微端环境
            if (projectInfo().isConnectMicroPackage()) {
                yybMicroCloud.sendDataToCloudGame(MicroEventType.SDK_TO_GAME, msg)
            } else {
                yybMicroCloud.interruptGameCallback(msg)
            }
            return
        }
        // Engine calls are posted to the UI thread. If activity is null nothing is delivered,
        // although observers were already notified.
        activity?.runOnUiThread {
            try {
                // An appTitle containing "APCG" takes precedence over the UE4 and Unity checks,
                // and msg must then be JSON carrying eventName and eventData.
                if (projectInfo().appTitle.contains("APCG")) {
                    callAPCGUnity(msg)
                    return@runOnUiThread
                }
                // UE4 is chosen when the UEPlayer class is on the classpath. Otherwise
                // UnitySendMessage targets the SDKProxyManager object's OnMsgFromSDKProxy method.
                if (Utility.isClassPresent("com.sydatec.core.UEPlayer")) {
                    //ue4环境
                    callUE4(msg)
                } else {
                    reflectTool?.invoke(
                        "com.unity3d.player.UnityPlayer",
                        "UnitySendMessage",
                        arrayOf("SDKProxyManager", "OnMsgFromSDKProxy", msg)
                    )
                    Debugger.info("callback unity|end|msg|${msg}")
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // Errors from reflection or JSON parsing are printed and reported rather than
                // rethrown, since they arise inside the UI-thread runnable.
                collectError(msg, t);
            }
        }
    }

    /**
     * Builds one CollectInfo tagged with code -1000 and url callUnity, and sends it to each of the
     * two collection components that is registered. For msg "a" and IllegalStateException("x"),
     * errorInfo becomes "a`java.lang.IllegalStateException: x".
     */
    private fun collectError(msg: String, t: Throwable) {
        CollectInfo().apply {
            errorInfo = "${msg}`${t}"
            errorCode = "-1000"
            url = "callUnity"
        }.let { info ->
            (ComponentPool.instance.getComponent(CollectionProtocol::class.java.canonicalName ?: "") as? CollectionProtocol)
                ?.networkError(info)
            (ComponentPool.instance.getComponent(NewCollectionProtocol::class.java.canonicalName ?: "") as? NewCollectionProtocol)
                ?.networkError(
                    "",
                    info.errorCode,
                    info.errorInfo,
                    info.url
                )
        }
    }

    override fun callAPCGUnity(json: String) {
        // With fastjson, a missing eventName or eventData key puts null into the argument array,
        // and invalid JSON throws to the caller; callUnity catches that throw.
        val eventJson = JSON.parseObject(json)
        reflectTool?.invoke(
            "com.GF.apcgcncn.MainActivity",
            "proxyToGame",
            arrayOf(eventJson.getString("eventName"), eventJson.getString("eventData"))
        )
        Debugger.info("callAPCGUnity(msg: String)|success|${json}")
    }

    override fun callUE4(msg: String) {
        reflectTool?.invoke(
            "com.sydatec.core.UEPlayer",
            "SendMessage",
            arrayOf(msg)
        )
        Debugger.info("call ue4|success|${msg}")
    }

    /**
     * Wraps code, obj and msg as eventData and sends the result through callUnity(msg), which
     * repeats the enterType check. For ("login", "100", x, "ok") the message is
     * {"eventName":"login","eventData":{"code":"100","obj":x,"msg":"ok"}}.
     */
    override fun callUnity(eventName: String, code: String, obj: Any, msg: String) {
        if (projectInfo().enterType != 1) {
            return
        }
        val objInfo = JSONObject().apply {
            put("code", code)
            put("obj", obj)
            put("msg", msg)
        }
        val json = createEvent(
            eventName,
            objInfo
        ).toString()
        callUnity(json)
    }

    /**
     * 转换调用Unity U3D接口
     */
    override fun callUnity(gameObject: String, event: String, msg: String) {
        // Unlike callUnity(msg), this form has no micro-cloud or APCG branch.
        if (projectInfo().enterType != 1) {
            return
        }
        val objInfo = JSONObject().apply {
            put("event", event)
            put("msg", msg)
        }
        // This JSON holds only event and msg, so the UE4 path and the observers never see
        // gameObject. For ("Mgr", "OnPay", "ok") they get {"event":"OnPay","msg":"ok"}, while
        // Unity receives the three raw strings.
        val json = objInfo.toString()
        sendGameCallbackInfo(json, GameType.U3D)
        activity?.runOnUiThread {
            try {
                if (Utility.isClassPresent("com.sydatec.core.UEPlayer")) {
                    //ue4环境
                    callUE4(json)
                    return@runOnUiThread
                }
                reflectTool?.invoke(
                    "com.unity3d.player.UnityPlayer",
                    "UnitySendMessage",
                    arrayOf(gameObject, event, msg)
                )
                Debugger.info("callback unity|end|msg|${msg}")
            } catch (t: Throwable) {
                t.printStackTrace()
                // Reported with the three arguments joined by backticks.
                collectError("$gameObject`$event`$msg",t);
            }
        }
    }

    /**
     * Base envelope for every outgoing event; the wrappers below differ only in the code string
     * they place inside eventData.
     */
    override fun createEvent(eventName: String, eventData: Any) = JSONObject().also {
        it.put("eventName", eventName)
        it.put("eventData", eventData)
    }

    /**
     * Puts code "100" with the caller's obj. The two-argument overload puts an empty JSONObject as
     * obj instead, so the obj key is always present.
     */
    override fun createEventWithSuccess(
        eventName: String,
        objData: Any,
        msg: String
    ): JSONObject {
        val objInfo = JSONObject().apply {
            put("code", "100")
            put("obj", objData)
            put("msg", msg)
        }
        return createEvent(
            eventName,
            objInfo
        )
    }

    override fun createEventWithSuccess(eventName: String, msg: String): JSONObject {
        val objInfo = JSONObject().apply {
            put("code", "100")
            put("obj", JSONObject())
            put("msg", msg)
        }
        return createEvent(
            eventName,
            objInfo
        )
    }

    /**
     * Same shape as the success wrappers but with code "101".
     */
    override fun createEventWithFail(eventName: String, objData: Any, msg: String): JSONObject {
        val objInfo = JSONObject().apply {
            put("code", "101")
            put("obj", objData)
            put("msg", msg)
        }
        return createEvent(
            eventName,
            objInfo
        )
    }

    override fun createEventWithFail(eventName: String, msg: String): JSONObject {
        val objInfo = JSONObject().apply {
            put("code", "101")
            put("obj", JSONObject())
            put("msg", msg)
        }
        return createEvent(
            eventName,
            objInfo
        )
    }

    /**
     * Same shape with code "102".
     */
    override fun createEventWithCancel(eventName: String, objData: Any, msg: String): JSONObject {
        val objInfo = JSONObject().apply {
            put("code", "102")
            put("obj", objData)
            put("msg", msg)
        }
        return createEvent(
            eventName,
            objInfo
        )
    }

    override fun createEventWithCancel(eventName: String, msg: String): JSONObject {
        val objInfo = JSONObject().apply {
            put("code", "102")
            put("obj", JSONObject())
            put("msg", msg)
        }
        return createEvent(
            eventName,
            objInfo
        )
    }

    /**
     * Both variants share the private overload and differ only in which static Cocos2dxActivity
     * method is named to schedule the runnable.
     */
    override fun onProxyToGame(event: String, params: Any) {
        onProxyToGame(event, params, "runOnGLThread")
    }

    override fun onProxyToGameSafe(event: String, params: Any) {
        onProxyToGame(event, params, "runOnGLThreadSafe")
    }

    private fun onProxyToGame(event: String, params: Any, methodName: String) {
        // This guard is the opposite of callUnity's: cocos2dx delivery is skipped when enterType
        // is 1.
        if (projectInfo().enterType == 1) {
            return
        }
        // Passes context and the Runnable parameter type so reflectTool can resolve the scheduling
        // method. The runnable then builds {event: params} and calls the Lua global
        // OnProxyToGameEvent through callLuaFunction.
        reflectTool?.invoke(
            "org.cocos2dx.lib.Cocos2dxActivity",
            methodName,
            context,
            arrayOf(Runnable::class),
            object : Runnable {
                override fun run() {
                    try {
                        val json = JSONObject()
                        json.put(event, params)
                        callLuaFunction(
                            "OnProxyToGameEvent",
                            json.toString()
                        )
                    } catch (e: Exception) {
                        // Failures inside the runnable are only printed, not sent to collectError.
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * 转换调用cocos2dx lua接口
     */
    override fun onProxyToGameOther(event: String, value: Any) {
        // Behaves like onProxyToGame and always schedules with runOnGLThread.
        if (projectInfo().enterType == 1) {
            return
        }
        reflectTool?.invoke(
            "org.cocos2dx.lib.Cocos2dxActivity",
            "runOnGLThread",
            context,
            arrayOf(Runnable::class),
            object : Runnable {
                override fun run() {
                    try {
                        val json = JSONObject()
                        json.put(event, value)
                        callLuaFunction(
                            "OnProxyToGameEvent",
                            json.toString()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun onProxyToEngine(methodName: String) {
        if (projectInfo().enterType == 1) {
            return
        }
        Debugger.info("onProxyToEngine(methodName: String)|\nmethodName:${methodName}")
        // Invokes a no-argument method, named by the caller, on the foundation helper class.
        reflectTool?.invoke("org.zaltador.foundation.BJMFoundationHelpler", methodName, arrayOf<Any>())
    }

    override fun onProxyToEngine(
        className: String,
        methodName: String,
        classes: Array<KClass<out Any>>,
        vararg objects: Any?
    ) {
        if (projectInfo().enterType == 1) {
            return
        }
        Debugger.info("onProxyToEngine(methodName: String)|\nmethodName:${methodName}")
        // Forwards the caller's class array and arguments unchanged to reflectTool.
        reflectTool?.invoke(className, methodName, classes, *(objects as Array<Any>))
    }

    /**
     * Logging happens before the enterType check, so calls are logged even when they are dropped.
     */
    override fun callLuaFunction(functionName: String, json: String) {
        Debugger.info(
            "callLuaFunction(functionName: String, json: String)|\nfunctionName:${functionName}|json:${json}"
        )
        if (projectInfo().enterType == 1) {
            return
        }
        // The message is sent to observers as COCOS2D before the bridge call, which passes
        // functionName and json to Lua as two String arguments.
        sendGameCallbackInfo(json, GameType.COCOS2D)
        reflectTool?.invoke(
            "org.cocos2dx.lib.Cocos2dxLuaJavaBridge",
            "callLuaGlobalFunctionWithString",
            arrayOf(String::class, String::class),
            functionName, json
        )
    }

    /**
     * Sends the message to the global listener's u3d or cocos2d callback according to gameType. It
     * then passes it to each of the three optional components that is registered; missing ones are
     * skipped through as? and ?.let.
     */
    private fun sendGameCallbackInfo(info: String, gameType: GameType) {
        if (gameType == GameType.U3D) {
            getGlobalListener().u3dEventCallback(info)
        } else {
            getGlobalListener().cocos2dEventCallback(info)
        }
        (ComponentPool.instance.getComponent(NktProtocol::class.java.canonicalName ?: "") as? NktProtocol)
            ?.let {
                it.sendGameCallbackInfo(info)
            }
        (ComponentPool.instance.getComponent(IntelligentProtocol::class.java.canonicalName ?: "") as? IntelligentProtocol)
            ?.let {
                it.sdkEventToGame(info)
            }
        (ComponentPool.instance.getComponent(ReactConsoleReportProtocol::class.java.canonicalName ?: "") as? ReactConsoleReportProtocol)
            ?.let {
                it.sdkEventToGame(info)
            }
    }

    /**
     * Selects which global-listener callback sendGameCallbackInfo uses.
     */
    enum class GameType {
        U3D, COCOS2D
    }
}
