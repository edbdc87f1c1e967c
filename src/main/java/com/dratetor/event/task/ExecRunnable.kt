/*
 * The work that ThreadExecutors.run posts to the main or background thread.
 */
package com.dratetor.event.task

interface ExecRunnable {
    fun execute()
}
