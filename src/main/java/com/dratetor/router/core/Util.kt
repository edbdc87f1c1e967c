package com.dratetor.router.core

import com.dratetor.router.pool.ComponentPool

object Util {
    fun getChannelComponent() = ComponentPool.instance.channelComponent
}
