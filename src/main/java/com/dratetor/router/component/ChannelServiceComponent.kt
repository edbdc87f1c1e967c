package com.dratetor.router.component

import com.dratetor.router.helper.ChannelHelper
import com.dratetor.router.listener.CheckVersionListener
import com.dratetor.router.model.AccountInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.utils.Params

/**
 * The channel's component: it holds the logged-in account, reads its own params from the config
 * and keeps params others put for it.
 */
open class ChannelServiceComponent : ExtendServiceComponent() {
    private val paramMap = HashMap<String, Any>()

    @get:JvmName("channelAccountInfo")
    val accountInfo = AccountInfo()

    fun getAccountInfo(): AccountInfo = accountInfo

    fun getComponentParams(key: String): String =
        ComponentPool.instance.getComponentParams(javaClass.name).getString(key)

    fun putParam(key: String, params: Params) {
        paramMap[key] = params
    }

    fun getParam(key: String): Any? = paramMap[key]

    /** The channel's own download URL of a forced update; "" keeps the update check's URL. */
    open fun getUpdateDownloadUrl(listener: CheckVersionListener) {
        listener.callback("")
    }

    fun getAdCode(): String = ChannelHelper.adCode
}
