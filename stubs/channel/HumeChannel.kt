// Stand-in for the app-store channel SDK (HumeSDK) that reads a channel id written into the
// installed APK's signing block by an ad platform. Packages built here carry no such block, so
// it answers "no channel" (null) and attribution falls back to its other sources.
package channel

import android.content.Context

object HumeChannel {
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
