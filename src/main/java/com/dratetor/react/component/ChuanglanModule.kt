/*
 * Exposes one-key login from OneKeyLoginManager to React Native as a bridge module. setDebug,
 * init, getPhoneInfo and loginAuth post their SDK calls to ThreadToken.UI and return nothing to
 * JS. Each SDK callback is instead sent back as a JS event carrying an integer status and a msg
 * string. Those events go out through the ReactInstanceManager taken from reactHelperProtocol.
 * getOperatorType is the only method that answers through a Promise.
 */
package com.dratetor.react.component

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.dratetor.event.task.ExecRunnable
import com.dratetor.event.task.ThreadExecutors
import com.dratetor.event.task.ThreadToken
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.process.inject
import com.dratetor.router.protocol.function.react.ReactHelperProtocol

class ChuanglanModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    init {
        inject(this)
    }

    override fun getName(): String {
        return "ChuanglanModule"
    }

    /**
     * Read inside every SDK callback; if it is null, or its instance manager is not a
     * ReactInstanceManager, the result event is skipped without any error.
     */
    private var reactHelperProtocol: ReactHelperProtocol? = null

    @ReactMethod
    fun setDebug() {
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                OneKeyLoginManager.getInstance().setDebug(true)
            }
        }, ThreadToken.UI)
    }

    @ReactMethod
    fun init(appId: String) {
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                // Applied on every init call, before the SDK is initialised with appId.
                OneKeyLoginManager.getInstance().setTimeOutForPreLogin(8)
                OneKeyLoginManager.getInstance().init(reactApplicationContext, appId
                ) { code, result ->
                    (reactHelperProtocol?.getReactInstanceManager() as? ReactInstanceManager?)?.run {
                        // A callback of (5, "text") reaches JS as chuanglanInitResult with
                        // {status: 5, msg: "text"}.
                        RnHelper.emitEvent(this, "chuanglanInitResult", Arguments.createMap().also {
                            it.putInt("status", code)
                            it.putString("msg", result)
                        })
                    }
                }
            }
        }, ThreadToken.UI)

    }

    @ReactMethod
    fun getPhoneInfo() {
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
                    (reactHelperProtocol?.getReactInstanceManager() as? ReactInstanceManager?)?.run {
                        // Same map shape as the init event, under chuanglanPhoneInfoResult;
                        // loginAuth below uses chuanglanLoginAuthResult.
                        RnHelper.emitEvent(this, "chuanglanPhoneInfoResult", Arguments.createMap().also {
                            it.putInt("status", code)
                            it.putString("msg", result)
                        })
                    }
                }
            }
        }, ThreadToken.UI)
    }

    @ReactMethod
    fun loginAuth() {
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                OneKeyLoginManager.getInstance().loginAuth { code, result ->
                    (reactHelperProtocol?.getReactInstanceManager() as? ReactInstanceManager?)?.run {
                        RnHelper.emitEvent(this, "chuanglanLoginAuthResult", Arguments.createMap().also {
                            it.putInt("status", code)
                            it.putString("msg", result)
                        })
                    }
                }
            }
        }, ThreadToken.UI)
    }

    @ReactMethod
    fun getOperatorType(promise: Promise) {
        // Unlike the other methods, this runs synchronously on the calling thread and resolves
        // with whatever getOperatorType returns.
        promise.resolve(OneKeyLoginManager.getInstance().getOperatorType(reactApplicationContext))
    }

}
