package com.dratetor.router.helper

import com.dratetor.router.component.ExtendChannelComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import sdk.proxy.protocol.ChannelToolProtocol

object ChannelHelper {
    /** The channel's device code (its omCode). */
    @get:JvmName("imei")
    val imei: String
        get() = (ComponentPool.instance.channelComponent as? ExtendChannelComponent)?.omCode() ?: ""

    fun getImei(): String = imei

    /** The promotion channel code, from the channel tool ("" when none). */
    val adCode: String
        get() = (ComponentPool.instance.getComponent(ChannelToolProtocol::class.java.canonicalName!!) as? ChannelToolProtocol)
            ?.get("adCode") ?: ProxyPool.instance.getField("adCode", "") ?: ""

    fun sdkAccountRegister(info: ChannelInfo) {
        Debugger.info("sdk account register ${info.uid}")
    }
}
