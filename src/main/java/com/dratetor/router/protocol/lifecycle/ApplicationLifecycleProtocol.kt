/*
 * Mirrors the Application callbacks, so each component takes part in the app's start and memory
 * events.
 */
package com.dratetor.router.protocol.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.dratetor.router.utils.Params
import java.io.IOException

/** The application's lifecycle, handed to every component by the start's Application. */
interface ApplicationLifecycleProtocol {
    /**
     * attachBaseContext may throw on IO or interruption; initApplication receives the component's
     * Params.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun attachBaseContext(context: Context)
    @Throws(PackageManager.NameNotFoundException::class)
    fun initApplication(params: Params)
    fun onLowMemory()
    fun onTrimMemory(level: Int)
    fun onTerminate()
    fun onApplicationConfigurationChanged(newConfig: Configuration)
}
