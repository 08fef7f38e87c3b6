/*
 * Builds a key for a ViewSlot of the form slotHash/viewHash:path?query:Using#[pending], using 0
 * for a missing view and "0/0" for a null slot.
 */
package view.cache

import android.net.Uri
import logging.Logger3

object ViewCacheKey {
    @JvmStatic
    fun build(slot: ViewSlot?): String {
        if (slot == null) return "0/0"
        var key: Any? = null
        try {
            val data = slot.data?.toString()
            if (data != null) {
                val originUri = Uri.parse(data)
                if (originUri != null) {
                    val path = originUri.path
                    val query = originUri.query ?: ""
                    key = "$path?$query"
                }
            }
        } catch (throwable: Throwable) {
            key = Logger3.error("parse dataKey error: $throwable")
        }
        val viewSlotHash = slot.hashCode()
        val viewHash = slot.getView()?.hashCode() ?: 0
        val pending = slot.getPending()
        return "$viewSlotHash/$viewHash:$key:Using#[${pending}]"
    }
}
