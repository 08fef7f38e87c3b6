package app.device2

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The mobile network operator's name, "" without a SIM or telephony.
 */
object CarrierInfo {
    @JvmStatic
    fun getCarrier(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return telephony.networkOperatorName ?: ""
    }
}
