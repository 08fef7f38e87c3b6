/*
 * Pairs a WNId with its UI data and a mutable map of integer extras; the companion constants are
 * keys for that map, and getExtraInfo returns null for a key that was never put.
 */
package com.cybelio.kmm.business.whatsnew.widget

import com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData
import kotlinx.serialization.Serializable

@Serializable
@Suppress("Unused")
class WNData(
    val wnId: WNId,
    val uiData: IUIData,
    private val extraInfo: HashMap<String, Int> = HashMap(),
    ) {

    companion object {
        const val KEY_COMPONENT_ID = "component_id"
        const val KEY_INVOKE_ACTION = "invoke_action"
        const val KEY_DP_ID = "dp_id"
    }

    fun getExtraInfo(key: String): Int? {
        return extraInfo[key]
    }

    fun putExtraInfo(key: String, value: Int) {
        extraInfo[key] = value
    }
}
