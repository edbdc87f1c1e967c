package com.dratetor.react.component.kt.utils

import com.dratetor.router.internal.Debugger

/** The share image tool's log lines, under one tag. */
object ShareLog {
    @JvmStatic
    fun log(msg: String) {
        Debugger.info(msg, "ShareImageTool")
    }
}
