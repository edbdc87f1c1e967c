/*
 * Reacts to a finished channel login by telling the Proxyer, building the account object and
 * sending it to the game as a doLogin event with code 100.
 */
package com.GF.framework.observer

import com.alibaba.fastjson.JSONObject
import com.dratetor.event.Observable
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.model.ChannelInfo

/**
 * The login is finished: every component is told, may add to the account data, and the game gets
 * doLogin 100 with it.
 */
class LoginObserver : Observable.Observer<ChannelInfo> {
    override fun onNext(value: ChannelInfo) {
        Proxyer.getInstance().sdkLoginFinish(value)
        val obj = JSONObject()
        obj["uid"] = value.uid
        obj["token"] = value.token
        obj["loginType"] = value.loginType
        obj["designatedAccount"] = value.designatedAccount
        obj["extE5"] = value.extE5
        // The components get the object before it is wrapped, so anything they add reaches the
        // game.
        Proxyer.getInstance().loginSuccessParams(obj)
        val json = JSONObject()
        json["code"] = "100"
        json["obj"] = obj
        json["msg"] = value.msg
        // Without a game proxy tool the game is not told, though the components already were.
        val gameProxyTool = ToolHelper.gameProxyTool() ?: return
        val event = gameProxyTool.createEvent("doLogin", json)
        gameProxyTool.callUnity(event.toString())
        gameProxyTool.onProxyToGame("v2_sdk_login_finish", event)
    }
}
