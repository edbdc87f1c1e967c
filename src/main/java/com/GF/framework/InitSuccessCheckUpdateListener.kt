package com.GF.framework

import com.dratetor.router.listener.CheckUpdateListener
import com.dratetor.router.listener.ComponentBasicEventListener
import com.dratetor.router.utils.Params

/** Init success is reported once the update check passes; a failed check fails the init. */
class InitSuccessCheckUpdateListener(
    private val ycBasic: YCBasic,
    private val listener: ComponentBasicEventListener
) : CheckUpdateListener {
    override fun onSuccess() {
        ycBasic.sendInitSuccessEvent()
    }

    override fun onFail() {
        listener.initError(Params().apply { set("msg", "check update fail") })
    }
}
