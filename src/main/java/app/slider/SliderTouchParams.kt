/*
 * Typed payload for slider touch start and end events, built from a raw JSON event.
 */
package app.slider

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 拖拽开始、结束分量
 */
data class SliderTouchParams(
    val value: Float, // Slider 拖拽值
    val x: Float, // 触点 x 坐标
    val y: Float, // 触点 y 坐标
    val pageX: Float,
    val pageY: Float
) {
    companion object {
        fun parse(params: Any?): SliderTouchParams {
            // The payload must be a JSONObject; anything else, null included, makes the cast
            // throw.
            val json = params as JSONObject
            // Each key is fetched with a 0.0 argument and narrowed to Float.
            return SliderTouchParams(
                value = json.g("value", 0.0).toFloat(),
                x = json.g("x", 0.0).toFloat(),
                y = json.g("y", 0.0).toFloat(),
                pageX = json.g("pageX", 0.0).toFloat(),
                pageY = json.g("pageY", 0.0).toFloat()
            )
        }
    }
}
