/*
 * Hands its one ZhifuInfo to each subscriber synchronously through onNext, and nothing else.
 */
package com.GF.framework.observable

import com.dratetor.event.Observable
import com.dratetor.router.model.ZhifuInfo

/** The game's order. */
class ZhifuObservable(private val info: ZhifuInfo) : Observable.Source<ZhifuInfo> {
    override fun subscribe(observer: Observable.Observer<ZhifuInfo>) {
        observer.onNext(info)
    }
}
