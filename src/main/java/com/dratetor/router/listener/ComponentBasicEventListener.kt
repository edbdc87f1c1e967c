/*
 * Callbacks the game side implements: outcomes of init, login, payment, logout, exit and
 * certification, plus requests it must carry out. Proxyer holds one instance of it, set through
 * its setter.
 */
package com.dratetor.router.listener

import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.model.PurchaseInfo
import com.dratetor.router.utils.Params

/** Turns the SDK's results into the game's events (YCBasic registers it with Proxyer). */
interface ComponentBasicEventListener {
    fun initSuccess(params: Params)
    fun initError(params: Params)
    fun loginSuccess(accountInfo: ChannelInfo)
    fun loginFail(msg: String)
    fun logout()
    fun zhifuSuccess(info: PurchaseInfo)
    fun zhifuFail(info: PurchaseInfo)
    fun exitGame()
    fun onCertSuccessNonage()
    fun onCertSuccessAdult()
    fun onCertSuccessYoung()
    /**
     * The implementer performs the request and reports the outcome through the given listener's
     * onSuccess or onFail.
     */
    fun loginRequest(params: Map<String, String>, listener: RequestListener)
    fun payRequest(params: Map<String, String>, listener: RequestListener)
    fun registerPush(token: String)
    fun roleInfoRequest(uid: String, listener: RequestListener)
    fun checkImprestRequest(params: Map<String, String>, listener: RequestListener)
}
