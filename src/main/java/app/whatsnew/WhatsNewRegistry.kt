/*
 * Keeps WhatsNewEntry objects keyed by the id of their WNId. add stores or replaces an entry under
 * that key, remove drops it, update forwards new UI data to a registered entry, and find returns
 * the WNIds of entries that match a partial id.
 */
package app.whatsnew

import app.version.WhatsNewEntry
import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData

class WhatsNewRegistry {
    private val itemsById = hashMapOf<String, WhatsNewEntry>()

    fun update(wnId: String, uiData: IUIData) {
        // An id with no registered entry is silently ignored.
        itemsById[wnId]?.let {
            it.updateUiData(uiData)
        }
    }

    // Matches registered entries on as many id segments as checkWnId has (channel, page, position, code).
    fun find(checkWnId: WNId): List<WNId>? {
        // A length other than 2, 3 or 4 returns null, while a supported length with no matches
        // returns an empty list. Results follow the HashMap's iteration order and are not sorted.
        when (checkWnId.length()) {
            2 -> {
                return itemsById.filter { (k, v) ->
                    v.wnId().channel() == checkWnId.channel() &&
                            v.wnId().page() == checkWnId.page()
                }.map { (k, v) -> v.wnId() }
            }

            3 -> {
                return itemsById.filter { (k, v) ->
                    v.wnId().channel() == checkWnId.channel() &&
                            v.wnId().page() == checkWnId.page() &&
                            v.wnId().position() == checkWnId.position()
                }.map { (k, v) -> v.wnId() }
            }

            4 -> {
                return itemsById.filter { (k, v) ->
                    v.wnId().channel() == checkWnId.channel() &&
                            v.wnId().page() == checkWnId.page() &&
                            v.wnId().position() == checkWnId.position() &&
                            v.wnId().code() == checkWnId.code()
                }.map { (k, v) -> v.wnId() }
            }

            else -> {
                return null
            }
        }
    }

    fun add(whatsNew: WhatsNewEntry) {
        // Adding a second entry with the same id replaces the first one.
        itemsById[whatsNew.wnId().id] = whatsNew
    }

    fun remove(whatsNew: WhatsNewEntry) {
        itemsById.remove(whatsNew.wnId().id)
    }
}
