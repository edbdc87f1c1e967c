/*
 * Static helpers: one reads the Bugly ID from Proxyer proxy info, one tests whether a string
 * parses as JSON.
 */
package com.garlatra.brivadex.util

import com.alibaba.fastjson.JSON

import com.dratetor.router.launcher.Proxyer

import kotlin.jvm.JvmStatic

object YCUtil {

    @JvmStatic
    fun getBuglyId(): String {
        return Proxyer.instance.getProxyInfoByKey("BuglyId")
    }

    @JvmStatic
    fun isJSON(content: String): Boolean {
        return try {
            JSON.parse(content) != null
        } catch (e: Exception) {
            false
        }
    }

}
