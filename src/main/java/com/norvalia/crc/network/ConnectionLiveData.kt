package com.norvalia.crc.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

/**
 * True while at least one network with internet capability is connected. The current state is
 * emitted when the first observer becomes active, then every change the system reports.
 */
class ConnectionLiveData(context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networks = mutableSetOf<Network>()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            update { networks.add(network) }
        }

        override fun onLost(network: Network) {
            update { networks.remove(network) }
        }
    }

    override fun onActive() {
        synchronized(networks) {
            networks.clear()
            connectivityManager.activeNetwork?.let { networks.add(it) }
            value = networks.isNotEmpty()
        }
        val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Callbacks come on a system thread, so the value is posted.
     */
    private fun update(change: () -> Unit) {
        synchronized(networks) {
            change()
            postValue(networks.isNotEmpty())
        }
    }
}
