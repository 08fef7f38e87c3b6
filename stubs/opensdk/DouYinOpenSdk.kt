// Stand-in for the short-video app's open SDK: start and the share API. The short-video app is not
// on this machine: nothing is delivered, but each request that the app sends is kept in SHARED for
// a reader.
package opensdk

import android.app.Activity
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import request.ShareRequest
import java.util.concurrent.CopyOnWriteArrayList

object DouYinOpenSdk {
    /** Every share request sent, oldest first. */
    @JvmField
    val SHARED: MutableList<ShareRequest> = CopyOnWriteArrayList()
    private var config: DouYinOpenSDKConfig? = null

    /** A start without the app's client key or context fails, as the SDK's does. */
    @JvmStatic
    fun init(config: DouYinOpenSDKConfig) {
        require(!config.clientKey.isNullOrEmpty() && config.context != null) { "clientKey and context are required" }
        this.config = config
    }

    @JvmStatic
    fun getApi(activity: Activity?): ShareApi {
        checkNotNull(config) { "DouYinOpenSdk.init first" }
        return ShareApi
    }

    object ShareApi {
        /** Keeps the request; false: the short-video app is not installed. */
        fun share(request: ShareRequest): Boolean {
            SHARED.add(request)
            return false
        }
    }
}
