package app.device2

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkInfo {
    /**
     * 0 none or unknown, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, from the active network's type and
     * mobile subtype.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val info = manager.activeNetworkInfo ?: return 0
        if (!info.isConnected) return 0
        if (info.type == ConnectivityManager.TYPE_WIFI) return 1
        if (info.type != ConnectivityManager.TYPE_MOBILE) return 0
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
            TelephonyManager.NETWORK_TYPE_LTE -> 4
            TelephonyManager.NETWORK_TYPE_NR -> 5
            else -> 0
        }
    }
}
