// Stand-in for the short-video platform's attribution SDK, which hands back the ad value it
// stored for this install. No such platform runs here: it holds no value (null).
package douyin

import android.content.Context

object DouyinSdk {
    @JvmStatic
    fun getValue(context: Context): String? = null
}
