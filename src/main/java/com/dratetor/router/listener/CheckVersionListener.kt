/*
 * Single callback that is handed one URL string and nothing else.
 */
package com.dratetor.router.listener

interface CheckVersionListener {
    fun callback(url: String)
}
