package com.dratetor.router.protocol.function.share

import com.dratetor.router.model.ShareInfo

/** What the game hands in with a share: told how the share ended on which platform. */
interface ShareListener {
    fun shareSuccess(info: ShareInfo, type: SharePlatformType)
    fun shareCancel(info: ShareInfo, type: SharePlatformType)
    fun shareError(info: ShareInfo, type: SharePlatformType)
}
