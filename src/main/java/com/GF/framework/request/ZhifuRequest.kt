package com.GF.framework.request

import com.dratetor.router.listener.RequestListener

/** An order, verified by the SDK's server. */
object ZhifuRequest {
    fun request(params: Map<String, String>, listener: RequestListener) {
        RequestHelper.request("payVerify.do", HashMap(params), RequestListenerCallback(listener))
    }
}
