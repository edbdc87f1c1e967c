/*
 * Type tag for YybMicroCloudProtocol.sendDataToCloudGame; SDK_TO_GAME is its only value.
 */
package com.dratetor.router.protocol.function

enum class MicroEventType {
    SDK_TO_GAME
}
