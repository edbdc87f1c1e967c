/*
 * Sends the push token to the xinge_notify.do endpoint, along with the value of Proxyer's imei
 * under the key "mac" and a signature built from project settings. The reply goes to
 * PushRequestCallback, and any exception is only logged.
 */
package com.GF.framework.request

import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.pool.ProxyPool

object PushRequest {
    fun request(token:String){
        try {
            val httpsParamMap = HashMap<String, String>()
            httpsParamMap["mac"] = Proxyer.instance.imei
            httpsParamMap["token"] = token

            var paramChain = StringBuffer()
            paramChain.append(ProxyPool.instance.projectInfo.channel)
            paramChain.append("${ProxyPool.instance.projectInfo.appTitle}${ProxyPool.instance.projectInfo.extraSign}")
            paramChain.append(ProxyPool.instance.projectInfo.serverVersion)
            paramChain.append(ProxyPool.instance.projectInfo.appKey)
            // The signature covers four project values joined in this fixed order with no
            // separators, so reordering the appends changes the sign. If stringTool() is null, the
            // sign becomes an empty string and the request is still sent.
            val sign = ToolHelper.stringTool()?.MD5(paramChain.toString()) ?: ""
            httpsParamMap["sign"] = sign
            RequestHelper.request("xinge_notify.do", httpsParamMap, PushRequestCallback())
        }catch (e:Exception){
            Debugger.info(e.message.toString())
        }
    }
}
