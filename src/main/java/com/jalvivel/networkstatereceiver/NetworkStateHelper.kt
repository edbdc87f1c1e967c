/*
 * Keeps one listener and, on each connectivity broadcast, reports one of four Wi-Fi and mobile
 * states read from ConnectivityManager at that moment.
 */
package com.jalvivel.networkstatereceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Tells the one listener set here the state of Wi-Fi and mobile data on each connectivity change. */
object NetworkStateHelper {

    private var listener: ((NetworkState) -> Unit)? = null

    /**
     * A new listener replaces the old one. Broadcasts that arrive before any is set are dropped.
     */
    fun setNetWorkStateChangeListener(listener: (NetworkState) -> Unit) {
        this.listener = listener
    }

    @Suppress("DEPRECATION")
    private fun currentState(context: Context): NetworkState {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A device without that radio gives null info, which is read here as not connected.
        val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
        val mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true
        // Both connected is checked first, so only the one-sided cases fall to the later branches.
        return when {
            wifi && mobile -> NetworkState.WIFI_AVAILABLE_MOBILE_AVAILABLE
            wifi -> NetworkState.WIFI_AVAILABLE_MOBILE_UNAVAILABLE
            mobile -> NetworkState.WIFI_UNAVAILABLE_MOBILE_AVAILABLE
            else -> NetworkState.WIFI_UNAVAILABLE_MOBILE_UNAVAILABLE
        }
    }

    /** Declared in the manifest for android.net.conn.CONNECTIVITY_CHANGE. */
    class NetworkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listener?.invoke(currentState(context))
        }
    }
}
