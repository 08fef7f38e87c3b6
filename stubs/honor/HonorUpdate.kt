// Stand-in for the phone maker's (Honor) app-store update SDK, not reachable here. The store knows
// of no update: a check answers with a response that is not compulsory and names no version, and
// showing an update dialog does nothing.
package honor

import android.app.Activity

object HonorUpdate {
    class ResponseInfo(val isCompulsory: Boolean, val version: String?)

    fun checkUpdate(activity: Activity, callback: (ResponseInfo) -> Unit) {
        callback(ResponseInfo(false, null))
    }

    fun showDialog(activity: Activity, cancelable: Boolean, info: ResponseInfo, listener: HonorDialogListener) {
    }
}
