/*
 * Builds each log line from a fixed share tag, plus an "rn logic|" or "native logic|" marker where
 * asked, and passes it to Debugger.info.
 */
package com.dratetor.react.component

import com.dratetor.router.internal.Debugger

import kotlin.jvm.JvmStatic

object ShareTikTokLog {
    @JvmStatic
    fun i(msg: String){
        Debugger.info("$TAG$msg")
    }

    @JvmStatic
    fun rnI(msg: String){
        Debugger.info("${TAG}rn logic|$msg")
    }

    @JvmStatic
    fun nativeI(msg: String){
        Debugger.info("${TAG}native logic|$msg")
    }

    private const val TAG: String = "douyin share|"

}
