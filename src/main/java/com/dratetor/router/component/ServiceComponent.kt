/*
 * Base class for router components: it implements the application, activity and component
 * lifecycle protocols with empty open methods, so a subclass overrides only the callbacks it
 * needs. Shared accessors delegate to the ProxyPool singleton for context, application, project
 * and role data, localized strings and the global listener, so every subclass reads the same
 * process-wide state.
 */
package com.dratetor.router.component

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration

import com.alibaba.fastjson.JSONObject

import com.dratetor.router.listener.GlobalListener
import com.dratetor.router.model.AccountInfo
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.lifecycle.ActivityLifecycleProtocol
import com.dratetor.router.protocol.lifecycle.ApplicationLifecycleProtocol
import com.dratetor.router.protocol.lifecycle.ComponentLifecycleProtocol
import com.dratetor.router.utils.Params

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.HashMap

open class ServiceComponent @JvmOverloads constructor(override var obj: Any? = null) : BaseComponent<Any?>(obj), ApplicationLifecycleProtocol,
    ActivityLifecycleProtocol, ComponentLifecycleProtocol {

    /**
     * Falls back to a fresh AccountInfo when no channel component is registered or it returns no
     * account, so callers never get null.
     */
    fun accountInfo() = ComponentPool.instance.getChannelComponent()?.getAccountInfo() ?: AccountInfo()
    fun roleInfo() = proxyPool().roleInfo
    fun projectInfo() = proxyPool().projectInfo
    fun proxyPool() = ProxyPool.instance
    /**
     * The JvmName makes Java callers use context() instead of getContext(); the value is read from
     * the pool on each access.
     */
    @get:JvmName("context") val context: Context
        get() = ProxyPool.instance.context
    /**
     * Non-null only when the pool's context is itself an Activity.
     */
    @get:JvmName("activity") val activity: Activity?
        get() {
            (context as? Activity)?.let {
                return it
            }
            return null
        }

    @get:JvmName("application") val application: Application
        get() = proxyPool().application

    /**
     * When no language is given, the pool's current language name is used.
     */
    fun getStringRes(
        key: String,
        language: String = proxyPool().currentLanguageName
    ): String {
        return proxyPool().getString(key, language)
    }

    fun getGlobalListener(): GlobalListener {
        return proxyPool().getGlobalListener()
    }

    /**
     * Default lifecycle callbacks do nothing; the throws clauses declare to Java callers what
     * overriding versions may raise.
     */
    @Throws(IOException::class, InterruptedException::class)
    open override fun attachBaseContext(context: Context) {
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open override fun initApplication(params: Params) {
    }

    @Throws(PackageManager.NameNotFoundException::class, UnsupportedEncodingException::class)
    open override fun onCreate(activity: Activity, params: Params) {
    }

    open fun beforeOnCreate(params: Params) {
    }

    open override fun onDestroy() {
    }


    @Throws(UnsupportedEncodingException::class)
    open override fun onNewIntent(intent: Intent) {
    }

    open override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
    }

    open override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }


    open override fun onLowMemory() {
    }

    open override fun onTrimMemory(level: Int) {
    }

    open override fun onStart() {
    }

    open override fun onResume() {
    }

    open override fun onPause() {
    }

    open override fun onStop() {
    }

    open override fun onRestart() {
    }

    open override fun onTerminate() {
    }

    open override fun onConfigurationChanged(newConfig: Configuration) {
    }

    open override fun onApplicationConfigurationChanged(newConfig: Configuration) {
    }

    open override fun onBackPressed() {
    }


    /**
     * Game-flow hooks here are no-ops; GetInformationComponent overrides enterGame to record role
     * creation.
     */
    open override fun init(params: Params) {
    }

    open override fun enterGame(params: Params) {
    }

    open override fun levelChange(params: Params) {
    }

    open override fun createRole(params: Params) {
    }


    /**
     * Default leaves the request map unchanged.
     */
    open override fun loginRequestParams(params: HashMap<String, String>) {

    }

    open override fun zhifuRequestParams(params: HashMap<String, String>) {

    }


    /**
     * Default ignores the JSON result.
     */
    open override fun loginSuccessParams(objJson: JSONObject) {
    }

    open override fun initSuccessParams(objJson: JSONObject) {
    }

    open override fun sdkLoginFinish(info: ChannelInfo) {

    }


}
