/*
 * Reports as one boolean whether a notification change succeeded.
 */
package com.dratetor.router.listener

interface NotificationChangeCallback {
    fun changeResult(isSuccess: Boolean)
}
