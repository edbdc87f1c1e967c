/*
 * Queries role info for a user on the server id stored in ProxyPool's roleInfo. The query is
 * signed with sid, uid and appKey, and results reach the caller's RequestListener through
 * RequestListenerCallback.
 */
package com.GF.framework.request

import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.listener.RequestListener
import com.dratetor.router.pool.ProxyPool

object RequestRoleInfoRequest {
    fun request(uid:String,listener: RequestListener){
        try {
            val httpsParamMap = HashMap<String, String>()
            val sid = ProxyPool.instance.roleInfo.serverId
            httpsParamMap["sid"] = sid
            httpsParamMap["uid"] = uid
            // Sign input is sid, uid and appKey concatenated, e.g. sid "3" and uid "42" give "342"
            // followed by the appKey.
            val paramChain = "$sid$uid${ProxyPool.instance.projectInfo.appKey}"
            val sign = ToolHelper.stringTool()?.MD5(paramChain) ?: ""
            httpsParamMap["sign"] = sign
            RequestHelper.request("queryHorsewarRoleInfo.do", httpsParamMap, RequestListenerCallback(listener))
        }catch (e:Exception){
            Debugger.info(e.message.toString())
            // Exceptions raised before the request is sent are passed to onFail as well as logged,
            // so the caller learns of local failures.
            listener.onFail(e.message.toString())
        }
    }
}
