/*
 * Keeps one app-wide identifier, cached in memory and persisted through ServiceLocator. Reads use
 * the cache, then the stored value, then a new random UUID that gets saved.
 */
package app.report

import android.text.TextUtils
import app.util2.ServiceLocator
import java.util.UUID

class AppUniqueIdHolder {
    private var appUniqueId: String? = null

    private fun loadOrCreateId(): String {
        var id = ServiceLocator.getString("last_save_app_unique_id")
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString()
            ServiceLocator.putString("last_save_app_unique_id", id)
        }
        return id!!
    }

    fun getAppUniqueId(): String {
        if (TextUtils.isEmpty(appUniqueId)) {
            appUniqueId = loadOrCreateId()
        }
        return appUniqueId!!
    }

    /**
     * Empty values and values equal to the cached one are ignored, so the store is written only on
     * a real change.
     */
    fun setAppUniqueId(appUniqueID: String) {
        if (!TextUtils.isEmpty(appUniqueID) && !TextUtils.equals(appUniqueId, appUniqueID)) {
            appUniqueId = appUniqueID
            ServiceLocator.putString("last_save_app_unique_id", appUniqueID)
        }
    }

    companion object
}
