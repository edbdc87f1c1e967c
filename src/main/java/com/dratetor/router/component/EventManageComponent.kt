package com.dratetor.router.component

import com.dratetor.router.model.ChannelInfo

/**
 * Remembers how the account of the last finished login signed in.
 */
class EventManageComponent : ServiceComponent() {
    var loginType: String? = null

    override fun sdkLoginFinish(info: ChannelInfo) {
        loginType = info.loginType
    }
}
