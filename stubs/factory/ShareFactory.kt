// Stand-in for the short-video app's open SDK: creates the callback screen's intent reader.
package factory

import android.app.Activity
import api.ShareHandler

object ShareFactory {
    @JvmStatic
    fun create(activity: Activity?): ShareHandler? = activity?.let { ShareHandler() }
}
