/*
 * Reports the device's connection in two independent ways, both reading the ConnectivityManager
 * system service and both giving a "no connection" answer instead of throwing when that service is
 * missing. getNetworkType turns the legacy active-network info into a small integer code.
 * getNetworkStatus reads the capabilities of the active network and returns whether it is usable
 * together with a text summary. The two calls share no state and may be made in any order.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/** The device's current connection, as the diagnostics report it. */
object NetworkUtils {

    /** 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other mobile, 6 Ethernet. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val info = manager.activeNetworkInfo ?: return 0
        // A network that exists but is not connected counts as none, so the code is 0.
        if (!info.isConnected) return 0
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 1
            ConnectivityManager.TYPE_ETHERNET -> 6
            // Mobile subtypes are grouped by generation: for example, NETWORK_TYPE_HSPA gives 3
            // and LTE gives 4, while any subtype not listed here, such as NR, falls through to 5.
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
                TelephonyManager.NETWORK_TYPE_LTE -> 4
                else -> 5
            }
            else -> 0
        }
    }

    /** Whether the active network reaches the internet, and what it offers (transports, validation). */
    @JvmStatic
    fun getNetworkStatus(context: Context): Pair<Boolean, String> {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false to "no_connectivity_service"
        // With no active network, or no capabilities reported for it, the answer is false with a
        // reason string.
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false to "no_active_network"
        val internet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val transports = listOf(
            NetworkCapabilities.TRANSPORT_WIFI to "wifi",
            NetworkCapabilities.TRANSPORT_CELLULAR to "cellular",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            NetworkCapabilities.TRANSPORT_VPN to "vpn",
        ).filter { caps.hasTransport(it.first) }.joinToString("+") { it.second }
        // The network is usable only when it both offers internet and has been validated; for
        // example, an unvalidated Wi-Fi network gives false with "transport=wifi internet=true
        // validated=false".
        return (internet && validated) to "transport=$transports internet=$internet validated=$validated"
    }
}
