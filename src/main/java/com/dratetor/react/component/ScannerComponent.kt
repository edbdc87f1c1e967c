/*
 * Lets the game query and switch the device flashlight through the game proxy tool. doGetFlashSate
 * reports 0 when no flashlight is available, 2 when it is on and 1 when it is off. doOperateFlash
 * switches it and echoes the requested operation. Both send nothing when the proxy tool is
 * missing, and the flashlight helper is created on first use.
 */
package com.dratetor.react.component

import com.alibaba.fastjson.JSONObject
import com.jalvivel.foundation.utils.FlashLightUtils
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.utils.Params

class ScannerComponent : ServiceComponent(),ReactBundleProtocol{

    override fun bundleName(): String? {
        return null
    }

    /**
     * 模块名称
     */
    override fun moduleName(): String {
        return "ScannerComponent"
    }

    /**
     * 必须实现
     *
     * 返回引擎对应的 ReactPackage 实例
     *
     * @return ReactPackage 实例
     */
    override fun getReactPackage(): Any {
        return ScannerPackage()
    }

    private val flashLightUtils : FlashLightUtils by lazy {
        // Created with the component's context on first access, so the component must already have
        // a context by then.
        FlashLightUtils(context)
    }

    fun doGetFlashSate() {
        val state = if (!flashLightUtils.isAvailable) "0"
        else if (flashLightUtils.isEnabled) "2"
        else "1"
        val json = JSONObject()
        json.put("state", state)
        ToolHelper.gameProxyTool()?.let {
            it.callUnity(
                it.createEventWithSuccess(
                    "doGetFlashSate",
                    json,
                    ""
                ).toString()
            )
        }
    }

    fun doOperateFlash(params: Params) {
        val state = params.getString("operate")
        // An empty operate does nothing and sends no reply. Any other value except "open" turns
        // the light off and is echoed unchanged.
        if (state.isNotEmpty()) {
            flashLightUtils.setFlashlight(state == "open")

            ToolHelper.gameProxyTool()?.let {
                val json = JSONObject()
                json.put("operate",state)
                it.callUnity(
                    it.createEventWithSuccess(
                        "doOperateFlash", json,""
                    ).toString()
                )
            }
        }
    }

}
