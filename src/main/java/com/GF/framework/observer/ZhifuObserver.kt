package com.GF.framework.observer

import com.dratetor.event.Observable
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.model.ZhifuInfo

/** Hands the order to the channel's zhifu. */
class ZhifuObserver : Observable.Observer<ZhifuInfo> {
    override fun onNext(value: ZhifuInfo) {
        Proxyer.getInstance().zhifu(value)
    }
}
