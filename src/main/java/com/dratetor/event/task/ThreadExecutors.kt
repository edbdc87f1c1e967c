package com.dratetor.event.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs work on the UI thread or on a background thread. */
object ThreadExecutors {
    private val background = Executors.newCachedThreadPool()
    private val ui = Handler(Looper.getMainLooper())

    @JvmStatic
    @JvmOverloads
    fun run(runnable: ExecRunnable, token: ThreadToken = ThreadToken.UI) {
        if (token == ThreadToken.BACKGROUND) {
            background.execute { runnable.execute() }
        } else {
            ui.post { runnable.execute() }
        }
    }
}
