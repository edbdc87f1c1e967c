/*
 * Sends a URL-encoded POST form to an endpoint under the project's serverDomain on a background
 * task and hands the outcome to a Callback from a second task. Only HTTP 200 counts as success.
 */
package com.GF.framework.request

import com.dratetor.event.task.ExecRunnable
import com.dratetor.event.task.ThreadExecutors
import com.dratetor.event.task.ThreadToken
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ProxyPool
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Posts a form to the SDK's server (the project's serverDomain) on a background thread; the
 * callback gets the answer on the UI thread.
 */
object RequestHelper {
    interface Callback {
        fun onResponse(body: String)
        fun onError(msg: String)
    }

    fun request(path: String, params: HashMap<String, String>, callback: Callback) {
        // The path is appended with no separator, so serverDomain must end where the path begins.
        val url = ProxyPool.instance.projectInfo.serverDomain + path
        val form = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                // A non-200 answer passes its error body, or "HTTP" and the code when there is
                // none, to onError; any exception passes its text.
                val (ok, body) = try {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    conn.outputStream.use { it.write(form.toByteArray()) }
                    val code = conn.responseCode
                    val stream = if (code == 200) conn.inputStream else conn.errorStream
                    (code == 200) to (stream?.use { String(it.readBytes()) } ?: "HTTP $code")
                } catch (e: Exception) {
                    false to e.toString()
                }
                Debugger.info("request $url -> $body")
                ThreadExecutors.run(object : ExecRunnable {
                    override fun execute() {
                        // Exactly one of onResponse and onError runs per request.
                        if (ok) callback.onResponse(body) else callback.onError(body)
                    }
                })
            }
        }, ThreadToken.BACKGROUND)
    }
}
