/*
 * Reads the notification status as a fastjson JSONObject and changes it from a context, reporting
 * to an optional callback.
 */
package com.dratetor.router.protocol.function

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.dratetor.router.listener.NotificationChangeCallback

interface PushProtocol {
    fun loadNotificationStatus(): JSONObject
    fun changeNotificationStatus(context: Context, open: Boolean, callback: NotificationChangeCallback?)
}
