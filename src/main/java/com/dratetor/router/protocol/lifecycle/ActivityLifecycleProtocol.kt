/*
 * Mirrors the Activity callbacks one for one, so a component sees the game activity's events with
 * the same arguments Android passes them.
 */
package com.dratetor.router.protocol.lifecycle

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.dratetor.router.utils.Params
import java.io.UnsupportedEncodingException

/** The game activity's lifecycle, handed to every component by the start's activity. */
interface ActivityLifecycleProtocol {
    /**
     * onCreate also gets the component's Params, and may throw when a package lookup or a string
     * encoding fails.
     */
    @Throws(PackageManager.NameNotFoundException::class, UnsupportedEncodingException::class)
    fun onCreate(activity: Activity, params: Params)
    fun onDestroy()
    @Throws(UnsupportedEncodingException::class)
    fun onNewIntent(intent: Intent)
    /**
     * requestCode and resultCode are passed on as Android gives them; the component must ignore
     * codes it did not start.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onRestart()
    fun onConfigurationChanged(newConfig: Configuration)
    fun onBackPressed()
}
