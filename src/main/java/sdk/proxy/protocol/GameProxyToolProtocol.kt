/*
 * Callers build fastjson event objects with the createEvent family and pass strings to the
 * engine-specific send methods. The callUnity overloads take a lone message, an event name with
 * code, data and message, or an explicit game object and event. The onProxyTo methods take an
 * event name with any value, or name an engine method to call.
 */
package sdk.proxy.protocol

import com.alibaba.fastjson.JSONObject
import kotlin.reflect.KClass

/** The bridge to the game engine: Unity, UE4 and APCG messages, Cocos Lua events, event builders. */
interface GameProxyToolProtocol {
    fun callUnity(msg: String)
    fun callUnity(eventName: String, code: String, obj: Any, msg: String)
    fun callUnity(gameObject: String, event: String, msg: String)
    fun callAPCGUnity(json: String)
    fun callUE4(msg: String)
    /**
     * createEvent takes any data; the Success, Fail and Cancel builders also take a message, and
     * each has an overload without data.
     */
    fun createEvent(eventName: String, eventData: Any): JSONObject
    fun createEventWithSuccess(eventName: String, objData: Any, msg: String): JSONObject
    fun createEventWithSuccess(eventName: String, msg: String): JSONObject
    fun createEventWithFail(eventName: String, objData: Any, msg: String): JSONObject
    fun createEventWithFail(eventName: String, msg: String): JSONObject
    fun createEventWithCancel(eventName: String, objData: Any, msg: String): JSONObject
    fun createEventWithCancel(eventName: String, msg: String): JSONObject
    fun onProxyToGame(event: String, params: Any)
    fun onProxyToGameSafe(event: String, params: Any)
    fun onProxyToGameOther(event: String, value: Any)
    fun onProxyToEngine(methodName: String)
    /**
     * Parameter types come as a KClass array, and the arguments come as a vararg whose entries may
     * be null.
     */
    fun onProxyToEngine(className: String, methodName: String, classes: Array<KClass<out Any>>, vararg objects: Any?)
    fun callLuaFunction(functionName: String, json: String)
}
