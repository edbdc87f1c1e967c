package com.dratetor.router.protocol.lifecycle

import com.alibaba.fastjson.JSONObject
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.utils.Params
import java.util.HashMap

/** The game's commands and the SDK's results, handed to every component by Proxyer. */
interface ComponentLifecycleProtocol {
    fun init(params: Params)
    fun enterGame(params: Params)
    fun levelChange(params: Params)
    fun createRole(params: Params)
    fun loginRequestParams(params: HashMap<String, String>)
    fun zhifuRequestParams(params: HashMap<String, String>)
    fun loginSuccessParams(objJson: JSONObject)
    fun initSuccessParams(objJson: JSONObject)
    fun sdkLoginFinish(info: ChannelInfo)
}
