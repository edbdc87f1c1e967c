package com.dratetor.router.protocol.function

/** Told the device's OAID ("" when none could be read). */
interface ToutiaoProtocol {
    fun getOAIDFinish(oaid: String)
}
