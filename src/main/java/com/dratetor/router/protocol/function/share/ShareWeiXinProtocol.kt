/*
 * Shares a ShareInfo to friends or to moments; the given ShareListener hears how each share ended.
 */
package com.dratetor.router.protocol.function.share

import com.dratetor.router.model.ShareInfo

interface ShareWeiXinProtocol {
    fun shareFriends(shareInfo: ShareInfo, listener: ShareListener)
    fun shareMoments(shareInfo: ShareInfo, listener: ShareListener)
}
