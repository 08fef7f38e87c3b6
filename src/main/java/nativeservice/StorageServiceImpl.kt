package nativeservice

import android.util.Log
import storageservice.StorageService

/**
 * Native log service: writes the log lines of KMM pages to the app's log, tagged by module.
 */
class StorageServiceImpl : StorageService {
    override fun reportInfo(module: String, business: String, message: String) {
        Log.i("kmm/$module", "$business: $message")
    }

    override fun reportError(module: String, business: String, message: String, extData: Map<String, String>?) {
        Log.e("kmm/$module", "$business: $message" + (extData?.let { " $it" } ?: ""))
    }
}
