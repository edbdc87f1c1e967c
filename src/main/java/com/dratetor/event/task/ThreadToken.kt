/*
 * Chooses ThreadExecutors.run's thread: BACKGROUND uses the pool, UI the main looper.
 */
package com.dratetor.event.task

enum class ThreadToken {
    UI, BACKGROUND
}
