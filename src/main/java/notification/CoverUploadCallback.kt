/*
 * Stores the cover's content Uri on the manager, then refreshes its notification.
 */
package notification

import android.net.Uri

import app.system.ResultCallback

class CoverUploadCallback(private val owner: MusicNotificationManager) : ResultCallback<Any?> {
    override fun onResult(success: Boolean, code: Int, message: String, data: Any?) {
        owner.coverUri = data as Uri?
        owner.refreshNotification()
    }
}
