package com.dratetor.router.protocol.function

import com.dratetor.router.listener.CheckUpdateListener

/** The update check that runs before init success is reported. */
interface UpdateProtocol {
    fun checkUpdate(listener: CheckUpdateListener)
    fun getPreEvnState(): Boolean
}
