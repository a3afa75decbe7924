/*
 * Classifies the active network by its transport type. It returns NONE when there is no active
 * network, and UNKNOWN when the connectivity service or its answer can't be obtained.
 */
package ir.dorravo.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

internal enum class NetworkType {
    WIFI, MOBILE, ETHERNET, NONE, UNKNOWN
}

internal class NetworkInfoHelper(private val context: Context) {
    fun getNetworkType(): NetworkType {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.UNKNOWN
        // A SecurityException, as when network-state permission is lacking, maps to UNKNOWN, while
        // a null capabilities answer means no active network.
        val capabilities = try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        } catch (e: SecurityException) {
            return NetworkType.UNKNOWN
        } ?: return NetworkType.NONE
        // Checks run in this order, so a network reporting both Wi-Fi and cellular transports
        // counts as WIFI.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
    }
}
