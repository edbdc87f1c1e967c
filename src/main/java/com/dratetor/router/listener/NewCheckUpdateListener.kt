/*
 * Update-check callback with a third outcome, cancel, beside success and failure.
 */
package com.dratetor.router.listener

interface NewCheckUpdateListener {
    fun onSuccess()
    fun onCancel()
    fun onFail()
}
