/*
 * Offers share and shareFriends for a ShareInfo; each call reports its outcome to its listener.
 */
package com.dratetor.router.protocol.function.share

import com.dratetor.router.model.ShareInfo

interface ShareWeiBoProtocol {
    fun share(info: ShareInfo, listener: ShareListener)
    fun shareFriends(shareInfo: ShareInfo, listener: ShareListener)
}
