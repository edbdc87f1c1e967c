/*
 * Each constant of an enum handles one named command that arrives as a JSON string, and each
 * constant overrides exec. Most commands parse the JSON and pass the result to the Proxyer or
 * ProxyPool singletons, which do the actual work. doLogin and doPay first run a fast-click guard,
 * so a quick repeat is ignored. doPay and updateRoleInfo catch and log every exception. The other
 * commands let errors reach the caller.
 */
package com.GF.framework

import com.alibaba.fastjson.JSON
import com.GF.framework.observable.ZhifuObservable
import com.GF.framework.observer.ZhifuObserver
import com.dratetor.event.Observable
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.model.ZhifuInfo
import com.dratetor.router.pool.ProxyPool

internal enum class U3DFunction {
    doInit {
        @Throws(InterruptedException::class)
        override fun exec(json: String) {
            //初始化
            val jsonInit = JSON.parseObject(json)
            // A missing is_preStatus key is stored as an empty string; the log prints true only
            // for exactly "1".
            val type = jsonInit.getString("is_preStatus") ?: ""
            Debugger.info("current preStatus: ${"1" == type}")
            // The pre status goes into ProxyPool before Proxyer.init receives the parsed object.
            ProxyPool.getInstance().setPreStatus(type)
            Proxyer.getInstance().init(jsonInit)
        }
    },
    doLogin {
        @Throws(InterruptedException::class)
        override fun exec(json: String) {
            // The guard returns only on a definite true; if projectTool() is null, the safe call
            // yields null and login still proceeds.
            if (ToolHelper.projectTool()?.isFastClick() == true) {
                return
            }

            Proxyer.getInstance().login(null)
        }
    },
    doPay {
        override fun exec(json: String) {
            try {
                if (ToolHelper.projectTool()?.isFastClick() == true) {
                    return
                }

                val jsonCash = JSON.parseObject(json)
                val zhifuInfo = ZhifuInfo().apply {
                    // Every field falls back to an empty string, so ZhifuInfo never receives null
                    // even when the JSON omits a key.
                    setGameCash(jsonCash.getString("cash") ?: "")
                    setGameCallbackInfo(jsonCash.getString("callbackInfo") ?: "")
                    setGameCallbackUrl(jsonCash.getString("callbackUrl") ?: "")
                    setGameCount(jsonCash.getString("count") ?: "")
                    setGameOrderNo(jsonCash.getString("orderNo") ?: "")
                    setGameProductId(jsonCash.getString("productId") ?: "")
                    setGameShopImageName(jsonCash.getString("shopImageName") ?: "")
                    setRoleId(jsonCash.getString("roleId") ?: "")
                    setRoleName(jsonCash.getString("roleName") ?: "")
                    setRoleLevel(jsonCash.getString("roleLevel") ?: "")
                    setServerId(jsonCash.getString("serverId") ?: "")
                    setServerName(jsonCash.getString("serverName") ?: "")
                    setCurrency(jsonCash.getString("currency") ?: "")
                    setCurrencyMoney(jsonCash.getString("currencyMoney") ?: "")
                    setGameProductName(jsonCash.getString("iap_product_name") ?: "")
                    setGameOldProductId(jsonCash.getString("oldProductId") ?: "")
                }

                // The payment itself is handed to the ZhifuObservable and ZhifuObserver pair.
                Observable.create(ZhifuObservable(zhifuInfo)).subscribe(ZhifuObserver())
            } catch (e: Exception) {
                Debugger.info(e.message.toString())
            }
        }
    },
    doLogout {
        @Throws(InterruptedException::class)
        override fun exec(json: String) {
            Proxyer.getInstance().logout()
        }
    },
    updateRoleInfo {
        override fun exec(json: String) {
            try {
                val jsonObject = JSON.parseObject(json)
                // The role info is filled from the whole object before any event is dispatched, so
                // it is updated even when Name matches nothing.
                ProxyPool.getInstance().getRoleInfo().fill(jsonObject)

                // Only these three Name values trigger a proxy call; any other value or a missing
                // Name falls through silently.
                when (jsonObject.getString("Name")) {
                    "EnterGame" -> {
                        Proxyer.getInstance().enterGame(null)
                    }
                    "CreateRole" -> Proxyer.getInstance().createRole(null)
                    "statistic_level_event" -> Proxyer.getInstance().levelChange(null)
                }
            } catch (e: Exception) {
                Debugger.info(e.message.toString())
            }
        }
    },
    doExit {
        @Throws(InterruptedException::class)
        override fun exec(json: String) {
            Proxyer.getInstance().exitGame()
        }
    };

    @Throws(InterruptedException::class)
    abstract fun exec(json: String)
}
