/*
 * Maps NetworkUtils codes to Aegis NetType: 1 is wifi, 2 to 5 are 2G to 5G, others are other.
 */
package reporter

import android.content.Context
import app.sysinfo.NetworkUtils
import com.tencent.aegis.core.NetType

internal object NetTypeResolver {
	@JvmStatic
	fun getNetType(context: Context): NetType {
		return when (NetworkUtils.getNetworkType(context)) {
			1 -> NetType.wifi
			2 -> NetType.net2g
			3 -> NetType.net3g
			4 -> NetType.net4g
			5 -> NetType.net5g
			else -> NetType.other
		}
	}
}
