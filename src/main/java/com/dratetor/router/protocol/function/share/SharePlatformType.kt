package com.dratetor.router.protocol.function.share

/** Where a share went: Douyin, a WeChat chat (wx) or WeChat moments (wx_f), Weibo. */
enum class SharePlatformType {
    tiktok, wx, wx_f, weibo
}
