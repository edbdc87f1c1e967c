package com.dratetor.router.listener

/**
 * Sees every message the SDK sends to the engine; the host may register one in ProxyPool.
 */
interface GlobalListener {
    fun u3dEventCallback(info: String) {
    }

    fun cocos2dEventCallback(info: String) {
    }
}
