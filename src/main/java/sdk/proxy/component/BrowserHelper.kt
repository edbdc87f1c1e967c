/*
 * Connects the game to the HWYBrowser web view, which the code calls the data station. It builds
 * an ordered map of account, project, role and device values through assembleParams and passes it
 * to the browser. initBrowser registers an Observer that relays each update the browser pushes, as
 * a red-dot event, to the game through onProxyToGame and callUnity. openBrowser opens a URL and
 * gives it a close callback that sends "close_data_station" and a "doCloseDataStation" success
 * event the same two ways. destroy and setLanguage pass straight through to the browser singleton.
 */
package sdk.proxy.component

import android.app.Activity
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import com.gf.sdk.client.browser.HWYBrowser
import com.gf.sdk.client.browser.HWYConstant
import com.gf.sdk.client.browser.bridge.HWYBrowserCloseCallback
import com.dratetor.router.helper.ChannelHelper
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.model.AccountInfo
import com.dratetor.router.model.ProjectInfo
import com.dratetor.router.model.RoleInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.HwyProtocol

import java.util.Observer

object BrowserHelper {
    fun initBrowser(activity: Activity?, headUrl: String, sex: String, accountInfo: AccountInfo, projectInfo: ProjectInfo, roleInfo: RoleInfo) {
        // The head image URL and sex are appended after the assembled fields, so in the ordered
        // map they come last.
        val params = assembleParams(accountInfo, projectInfo,roleInfo)
        params.put("headurl", headUrl)
        params.put("sex", sex)
        Debugger.info(java.lang.String.format("init data station params : %s", params.toString()))

        HWYBrowser.getInstance().init(params, Observer { o, arg ->
            val response:String = arg as String
            Debugger.info("data station info : $response")
            var proxyArg: JSONObject? = null
            val method = "redDot_did_update"
            val jsMethod = "doRedDotDidUpdate"
            if(ToolHelper.gameProxyTool() != null){
                proxyArg = ToolHelper.gameProxyTool()
                        ?.createEventWithSuccess(jsMethod, JSON.parseObject(response),"")
            }
            // If no game proxy tool exists or it returns null, an empty JSONObject is used, so the
            // game still receives "{}" rather than nothing.
            proxyArg = proxyArg?:JSONObject()
            ToolHelper.gameProxyTool()?.onProxyToGame(method, proxyArg.toString())
            ToolHelper.gameProxyTool()?.callUnity(proxyArg.toString())
        })
    }

    fun openBrowser(activity: Activity?, headUrl: String, sex: String, openUrl: String?, isCheckIdentity: String,
                    frameData: String?, configPath: String?, accountInfo: AccountInfo, projectInfo: ProjectInfo, roleInfo: RoleInfo) {

        val bg = generateBg(frameData)
        // A true screenOrientation() selects landscape; any other result opens the page in
        // vertical orientation.
        val orientation: HWYConstant.Orientation = if (ToolHelper.screenTool()!!.screenOrientation()) HWYBrowser.LANDSCAPE else HWYBrowser.VERTICAL
        var proxyArg: JSONObject = ToolHelper.gameProxyTool()?.createEventWithSuccess("doCloseDataStation", "")?:JSONObject()
        // When isCheckIdentity is set but is not "1", the URL opens with null params, so no
        // account or role data is sent. Only "1" or an empty value takes the path below.
        if (isCheckIdentity != "1" && !ToolHelper.stringTool()!!.isEmpty(isCheckIdentity)) {
            HWYBrowser.getInstance().openUrl(activity,openUrl,null,HWYBrowserCloseCallback {
                ToolHelper.gameProxyTool()!!.onProxyToGame("close_data_station", "")
                ToolHelper.gameProxyTool()!!.callUnity(ToolHelper.gameProxyTool()!!.createEventWithSuccess("doCloseDataStation", "").toString())
            },  orientation,bg,configPath)
            return
        }

        // Params are built only on this path, after the early return, so the identity lookups run
        // only when the page receives them.
        val params = assembleParams(accountInfo, projectInfo,roleInfo)
        params.put("headurl", headUrl)
        params.put("sex", sex)
        Debugger.info("openBrowser",java.lang.String.format("open data station url params : %s", params.toString()))

        HWYBrowser.getInstance().openUrl(activity,openUrl,params,HWYBrowserCloseCallback {
            ToolHelper.gameProxyTool()!!.onProxyToGame("close_data_station", "")
            ToolHelper.gameProxyTool()!!.callUnity(ToolHelper.gameProxyTool()!!.createEventWithSuccess("doCloseDataStation", "").toString())
        }, orientation ,bg,configPath)
    }


    fun destroy() {
        HWYBrowser.getInstance().destroy()
    }

    fun setLanguage(language: String?) {
        HWYBrowser.getInstance().setDefaultLanguage(language)
    }

    /**
     * The result is a LinkedHashMap, so keys keep the insertion order below. appid is added only
     * for the three listed channels and is missing entirely for any other channel.
     */
    private fun assembleParams(accountInfo: AccountInfo, projectInfo: ProjectInfo, roleInfo: RoleInfo): LinkedHashMap<String, String> {

        val params = LinkedHashMap<String, String>()
        params["uuid"] = getInfo("uuid",accountInfo)
        if (projectInfo.channel == "hwy") {
            // The three channel checks are identical. Each reads component parameter "p1" and
            // falls back to an empty string when there is no channel component or the value is
            // null.
            params["appid"] = ComponentPool.instance.channelComponent?.getComponentParams("p1")?:""
        }

        if (projectInfo.channel == "hwy_androidc") {
            params["appid"] = ComponentPool.instance.channelComponent?.getComponentParams("p1")?:""
        }

        if (projectInfo.channel == "ftty") {
            params["appid"] = ComponentPool.instance.channelComponent?.getComponentParams("p1")?:""
        }

        params["rzType"] = accountInfo.rzType
        // For an isYc project the token comes straight from accountInfo. Otherwise it comes from
        // the protocol component, which yields "" when that component is not registered.
        params["token"] = if (projectInfo.isYc()) accountInfo.token else getInfo("token",accountInfo)
        params["uid"] = getInfo("uid",accountInfo)
        params["channelid"] = projectInfo.channel
        params["productid"] = projectInfo.appId
        params["rolename"] = roleInfo.name
        params["roleid"] = roleInfo.id
        params["serverid"] = roleInfo.serverId
        params["mac"] = ChannelHelper.getImei()
        params["model"] = ToolHelper.appTool()!!.getModel()
        params["sdkv"] = projectInfo.sdkVersion
        // ycuid is always present: it holds the account uid for isYc projects and an empty string
        // otherwise.
        if (projectInfo.isYc()) {
            params["ycuid"] = accountInfo.uid

        } else {
            params["ycuid"] = ""
        }
        return params
    }

    /**
     * Returns null for an empty string, the literal text "null", or any parse or cast failure. For
     * example, a JSON array fails the Map cast, and the exception is caught here.
     */
    private fun generateBg(frameData: String?): Map<String, Map<String, Any>>? {
        var bg: Map<String, Map<String, Any>>? = null
        try {
            if (!TextUtils.isEmpty(frameData) && frameData != "null") {
                @Suppress("UNCHECKED_CAST")
                bg = JSON.parse(frameData) as Map<String, Map<String, Any>>
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bg
    }

    private fun getInfo(key: String, accountInfo: AccountInfo): String {
        val hwyProtocol = ComponentPool.instance.getComponent(HwyProtocol::class.java.canonicalName ?: "") as? HwyProtocol
        // Without the protocol component only the account uid is available
        if (hwyProtocol == null) {
            return if (key.equals("uid", true)) accountInfo.uid else ""
        }
        // Unknown keys map to "". With the protocol present, "uid" comes from the protocol rather
        // than from accountInfo.
        return when(key) {
            "uuid" -> hwyProtocol.uuid()
            "appid" -> hwyProtocol.appid()
            "token" -> hwyProtocol.token()
            "uid" -> hwyProtocol.uid()
            else -> ""
        }
    }
}
