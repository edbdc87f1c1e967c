/*
 * Reports network errors and zhifu behaviour as CollectInfo; getImei and gaid may return null.
 */
package com.dratetor.router.protocol.function

import com.dratetor.router.model.CollectInfo

interface CollectionProtocol {
    fun networkError(info: CollectInfo)
    fun collectZhifuBehavior(info: CollectInfo)
    fun getImei(): String?
    fun gaid(): String?
}
