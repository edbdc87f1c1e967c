/*
 * Configures and starts the NetworkTools singleton with domain and game information. init reads
 * three Params entries: a backtick-separated SDK domain list, a report URL and a customer-service
 * email. checkDomain parses the caller's JSON and attaches the domain list under "sdk". It then
 * adds hosts taken from the JSON's "url" array to that list, fills NetworkTools with game info,
 * language, URL, email and device id, and registers with the activity. The u3d methods unwrap
 * single Params values into the protocol calls.
 */
package com.dratetor.react.component.network.kt

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.ChannelHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.protocol.function.NetworkProtocol
import com.dratetor.router.utils.Params
import org.wysd.network.NetworkTools
import org.wysd.network.bean.NetworkGameInfo

class NetworkComponent : ExtendServiceComponent(), NetworkProtocol {

    /**
     * Starts as an empty array in getParams and collects hosts from checkDomain's "url" entries.
     * Duplicate hosts are skipped.
     */
    private var sdkDomains: JSONArray? = null
    private var language = "cn"
    private var reportUrl = ""
    private var customerServiceEmail = ""


    override fun init(params: Params) {
        super.init(params)
        getParams(params)
    }

    override fun setLanguage(language: String) {
        Debugger.info("NetworkComponent|set language|$language")
        // An empty string falls back to "cn".
        this.language = if (language.isNotEmpty()) language else "cn"
    }

    override fun checkDomain(info: String) {
        Debugger.info("NetworkComponent|checkDomain|$info")
        try {
            val json = JSONObject.parseObject(info)
            // The JSON object keeps this same array instance. Hosts that getGameFileHttp adds
            // afterwards are therefore included in the json.toString() passed to register.
            json.put("sdk", sdkDomains)
            val game = json.getJSONObject("game")
            val projectName = game.getString("projectName")
            val userId = game.getString("userId")
            val serverId = game.getString("serverId")
            val appId = projectInfo().appId
            val channel = projectInfo().channel
            val sdkVersion = projectInfo().sdkVersion
            val networkGameInfo = NetworkGameInfo(appId, projectName, channel, sdkVersion, userId, serverId)
            networkGameInfo.language = language
            //将文件上报的域名添加到初始化列表中
            getGameFileHttp(info)
            Debugger.info(networkGameInfo.toString())
            NetworkTools.INSTANCE.updateUrl = reportUrl
            NetworkTools.INSTANCE.gameInfo = networkGameInfo
            NetworkTools.INSTANCE.customerServiceEmail = customerServiceEmail
            NetworkTools.INSTANCE.deviceId = ChannelHelper.imei
            // Requires an attached activity, because !! throws otherwise. Any exception in this
            // block is only logged, so registration can be skipped silently.
            NetworkTools.INSTANCE.register(activity!!, json.toString())
        } catch (e: Exception) {
            Debugger.info("NetworkComponent|Json 解析异常|" + e.message)
            e.printStackTrace()
        }

    }

    fun u3dCheckDomain(params: Params) {
        checkDomain(params.getString("info"))
    }

    fun u3dSetLanguage(params: Params) {
        setLanguage(params.getString("language"))
    }

    private fun getParams(params: Params) {
        Debugger.info("NetworkComponent|解析params")
        val sdkDomainParam = params["p1"]
        val sdkJsonString = sdkDomainParam.toString()
        //======上传url==============
        reportUrl = params.getString("p2")
        customerServiceEmail = params.getString("p3")
        Debugger.info("NetworkComponent|上报URL|$reportUrl")
        Debugger.info("NetworkComponent|sdkJsonString|$sdkJsonString")
        Debugger.info("NetworkComponent|customerServiceEmail|$customerServiceEmail")
        sdkDomains = JSONArray()
        if (TextUtils.isEmpty(sdkJsonString)) {
            return
        }
        // Splits on backticks. For example, "a.com`b.com" becomes the two entries "a.com" and
        // "b.com".
        val arr = sdkJsonString.split("`".toRegex()).toTypedArray()
        sdkDomains!!.addAll(listOf(*arr))
    }

    private fun getGameFileHttp(info: String) {
        try {
            val fileJObj = JSON.parseObject(info)
            val fileJAry = fileJObj.getJSONArray("url")
            if (fileJAry == null || fileJAry.size <= 0) {
                return
            }
            val size = fileJAry.size

            for (i in 0 until size) {
                val item = fileJAry[i].toString()
                try {
                    var beginIndex = item.indexOf("//",0,false)
                    beginIndex = beginIndex + 2
                    val endIndex = item.indexOf("/",beginIndex,false)
                    val host = item.substring(beginIndex,endIndex)
                    if (sdkDomains == null) {
                        sdkDomains = JSONArray()
                    }
                    if (!jsonAryHasElement(host, sdkDomains!!)) {
                        sdkDomains!!.add(host)
                    }
                } catch (ex: Exception) {

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Compares the toString() of each element with the domain. The first exception ends the search
     * and returns false.
     */
    private fun jsonAryHasElement(domain: String, ary: JSONArray): Boolean {
        val size = ary.size
        var i = 0
        while (i < size) {
            try {
                val sdkDomain = ary[i].toString()
                if (domain == sdkDomain) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            i++
        }
        return false
    }

}
