/*
 * Helpers that turn UiData into the red_data JSON payload and set its origin type.
 */
package app.splash.uidata

import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kjson.JsonValues

fun buildJson(ui: UiData): String {
    val root = hashMapOf<String, Any?>()
    root["red_data"] = hashMapOf<String, Any?>(
        "is_red" to 1,
        "red_type" to ui.type,
    ).apply {
        // red_id is added only when mtaData is non-empty, and its value is the tg_code entry of
        // the parsed mtaData map.
        if (!ui.mtaData.isNullOrEmpty()) {
            val mtaData = JsonUtils.parseMap(ui.mtaData!!)
            put("red_id", JsonValues.asString(mtaData["tg_code"]))
        }
    }
    return JsonUtils.toJsonString(root)
}

fun applyType(ui: UiData, type : Int) {
    ui.originType = type
}
