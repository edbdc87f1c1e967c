package com.dratetor.react.component

import android.content.Context
import com.dratetor.sdkpermission.PermissionResultCallBack
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver
import com.obbedex.http.callback.StringCallback
import com.wysd.push.util.PushLog

/** Logs the messages MobPush delivers; their clicks arrive through the opened activity's intent. */
class MobPushReceiverListener : MobPushReceiver {

    override fun onNotifyMessageReceive(context: Context, message: MobPushNotifyMessage) {
        PushLog.d("MobPush message ${message.messageId}: ${message.title}")
    }

    companion object {
        /** The push type a channel's message counts under; channel 0 is Mob's own. */
        @JvmStatic
        fun channelType(channel: Int): String = if (channel == 0) "MOB" else "MOB_$channel"
    }
}

/** The answer to the notification permission request (API 33+). */
class RequestNotiftiPermissionListener : PermissionResultCallBack {
    override fun onBasicPermissionFailed() {
        PushLog.i("POST_NOTIFICATIONS denied")
    }

    override fun onBasicPermissionFailedNeedRational() {
        PushLog.i("POST_NOTIFICATIONS denied, rationale needed")
    }

    override fun onBasicPermissionSuccess() {
        PushLog.i("POST_NOTIFICATIONS granted")
    }
}

/** The answer of the push server's pushRegister (pre status only). */
class PushTokenIntegrationCallback : StringCallback() {
    override fun onResponse(response: String) {
        PushLog.d("pushRegister $response")
    }
}
