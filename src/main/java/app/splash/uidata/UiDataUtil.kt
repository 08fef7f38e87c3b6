package app.splash.uidata

import g2.JsonParser
import g2.ValueConverter

fun buildJson(ui: UiData): String {
    val json = JsonParser()
    val root = hashMapOf<String, Any?>()
    root["red_data"] = hashMapOf<String, Any?>(
        "is_red" to 1,
        "red_type" to ui.originType,
    ).apply {
        // red_id is added only for non-empty mtaData; otherwise red_data carries just is_red and
        // red_type.
        if (!ui.mtaData.isNullOrEmpty()) {
            val mtaData = json.parse(ui.mtaData!!)
            put("red_id", ValueConverter.convert(mtaData["tg_code"]))
        }
    }
    return json.stringify(root)
}

fun applyType(ui: UiData, type : Int) {
    ui.originType = type
}
