package com.dratetor.router.component

import android.provider.Settings
import com.dratetor.router.model.ZhifuInfo

/**
 * Base of a channel component: the framework hands it the game's login, pay, logout and exit.
 */
open class ExtendChannelComponent : ChannelServiceComponent() {
    open fun login() {
    }

    open fun zhifu(info: ZhifuInfo) {
    }

    open fun logout() {
    }

    open fun exitGame() {
    }

    /** The device code sent to the game as omCode; the channel may give its own. */
    open fun omCode(): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
