/*
 * Shares one ShareInfo; the outcome comes back through the given ShareListener.
 */
package com.dratetor.router.protocol.function.share

import com.dratetor.router.model.ShareInfo

interface ShareTikTokProtocol {
    fun share(info: ShareInfo, listener: ShareListener)
}
