// Stand-in for the phone makers' advertising-id (OAID) service, which the device provides and
// which is not rebuilt: this device has no such service, so every fetch answers "not supported"
// with no id, on the main thread as the service's own callback would.
package fetcher

import android.content.Context
import android.os.Handler
import android.os.Looper

class DeviceIdFetcher {
    fun fetch(context: Context, callback: (success: Boolean, extra: String?, id: String?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(false, "device id service not supported", null) }
    }
}
