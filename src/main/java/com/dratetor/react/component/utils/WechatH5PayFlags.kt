package com.dratetor.react.component.utils

/** Flags of the WeChat H5 pay page that outlive one page: reset when WeChat returns. */
class WechatH5PayFlags private constructor() {

    var firstCallWechat: String = ""

    var isLoadH5Activity = false

    var firstVisitWXH5PayUrl = true

    companion object {
        private val instance = WechatH5PayFlags()

        @JvmStatic
        fun getInstance() = instance
    }
}
