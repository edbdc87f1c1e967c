package com.GF.framework.request

import com.dratetor.router.listener.RequestListener

/** Asks the SDK's server how an order stands. */
object CheckImprestRequest {
    fun request(params: Map<String, String>, listener: RequestListener) {
        RequestHelper.request("checkImprest.do", HashMap(params), RequestListenerCallback(listener))
    }
}
