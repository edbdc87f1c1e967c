package com.dratetor.router.protocol.function

/** Told the device's OAID ("" when none could be read). */
interface GdtProtocol {
    fun getOAIDFinish(oaid: String)
}
