package com.dratetor.router.helper

import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.model.CollectInfo
import com.dratetor.router.pool.ProxyPool
import com.zaltador.collect.tools.AcquisitionTools

object CollectionHelper {
    fun sdkLoginFinish(info: ChannelInfo) {
        Proxyer.getInstance().sdkLoginFinish(info)
    }

    /** A component's analytics event: em (who), ep (page), eb (button or result), au (details). */
    @JvmStatic
    fun collectEvent(info: CollectInfo) {
        AcquisitionTools.getInstance().collectEvent(ProxyPool.getInstance().context, info.em, info.ep, info.eb, info.au)
    }
}
