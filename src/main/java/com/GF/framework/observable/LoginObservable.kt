/*
 * Hands its one ChannelInfo to each subscriber synchronously through onNext, and nothing else.
 */
package com.GF.framework.observable

import com.dratetor.event.Observable
import com.dratetor.router.model.ChannelInfo

/** The channel's finished login. */
class LoginObservable(private val info: ChannelInfo) : Observable.Source<ChannelInfo> {
    override fun subscribe(observer: Observable.Observer<ChannelInfo>) {
        observer.onNext(info)
    }
}
