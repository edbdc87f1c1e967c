/*
 * Two-outcome callback with no data: success or failure.
 */
package com.dratetor.router.listener

interface CheckUpdateListener {
    fun onSuccess()
    fun onFail()
}
