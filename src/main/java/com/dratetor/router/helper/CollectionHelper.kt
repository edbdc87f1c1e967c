package com.dratetor.router.helper

import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.model.ChannelInfo

object CollectionHelper {
    fun sdkLoginFinish(info: ChannelInfo) {
        Proxyer.getInstance().sdkLoginFinish(info)
    }
}
