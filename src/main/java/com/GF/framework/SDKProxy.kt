package com.GF.framework

import com.alibaba.fastjson.JSON
import com.dratetor.router.helper.ComponentEventHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.utils.Params

/**
 * The engine's entry: the game calls SDKProxy.call(command, json). The game's commands
 * (U3DFunction) go to U3DFunction; any other command names a public method of a pooled component
 * taking Params (the JSON's fields) or nothing, whose result, if any, is returned.
 */
object SDKProxy {
    @JvmStatic
    @Synchronized
    fun call(command: String, json: String): String {
        if (Proxyer.getInstance().componentBasicEventListener == null) {
            YCBasic.instance.init()
        }
        Debugger.info("game command $command $json")
        val function = U3DFunction.values().firstOrNull { it.name == command }
        if (function != null) {
            function.exec(json)
            return ""
        }
        val params = Params()
        if (json.isNotBlank()) {
            params.setParams(JSON.parseObject(json))
        }
        var result = ComponentEventHelper.call(command, params)
        if (result === ComponentEventHelper.NOT_FOUND) {
            result = ComponentEventHelper.call(command)
        }
        if (result === ComponentEventHelper.NOT_FOUND) {
            Debugger.info("no component has $command")
            return ""
        }
        return result?.toString() ?: ""
    }
}
