/*
 * Typed payload for slider value changes, holding only the new value read from a raw JSON event.
 */
package app.slider

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Slider 值更新时分量
 */
data class SliderValueChangedParams(
    val value: Float, // 拖拽进度
) {
    companion object {
        fun parse(params: Any?): SliderValueChangedParams {
            // The cast throws unless the payload is a JSONObject.
            val json = params as JSONObject
            return SliderValueChangedParams(
                value = json.g("value", 0.0).toFloat(),
            )
        }
    }
}
