/*
 * Maps NetworkInfo's type codes 1 (wifi) through 5 (5G) to Aegis NetType; any other code gives
 * other.
 */
package analytics

import android.content.Context
import app.device2.NetworkInfo
import com.tencent.aegis.core.NetType

object NetTypes {
    @JvmStatic
    fun netType(context: Context) = when (NetworkInfo.getNetworkType(context)) {
        1 -> NetType.wifi
        2 -> NetType.net2g
        3 -> NetType.net3g
        4 -> NetType.net4g
        5 -> NetType.net5g
        else -> NetType.other
    }
}
