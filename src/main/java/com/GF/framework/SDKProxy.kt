package com.GF.framework

import com.alibaba.fastjson.JSON
import com.dratetor.router.helper.ComponentEventHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.utils.Params

/**
 * The engine's entry: the game calls SDKProxy.call(command, json). The game's commands
 * (U3DFunction) go to U3DFunction; any other command names a public method taking Params of a
 * pooled component, which gets the JSON's fields.
 */
object SDKProxy {
    @JvmStatic
    @Synchronized
    fun call(command: String, json: String) {
        if (Proxyer.getInstance().componentBasicEventListener == null) {
            YCBasic.instance.init()
        }
        Debugger.info("game command $command $json")
        val function = U3DFunction.values().firstOrNull { it.name == command }
        if (function != null) {
            function.exec(json)
            return
        }
        val params = Params()
        if (json.isNotBlank()) {
            params.setParams(JSON.parseObject(json))
        }
        if (!ComponentEventHelper.eventHandler(command, params)) {
            Debugger.info("no component has $command(Params)")
        }
    }
}
