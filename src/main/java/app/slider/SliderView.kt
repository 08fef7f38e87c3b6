/*
 * Fluent slider builder: every setter stores one attribute under a fixed key and returns the view
 * itself for chaining.
 */
package app.slider

import app.fensavio.Color2
import app.fensavio.FensaVio
import app.fensavio.Size2

/**
 * Slider 组件
 */
class SliderView : FensaVio() {
    fun setValue(value: Float) = apply {
        // Values outside 0 to 1 inclusive throw IllegalArgumentException before any attribute is
        // set.
        require(value in 0f..1f) { "Slider value must be between 0 and 1" }
        setAttr("value", value)
    }

    /**
     * Colors are sent in their toString form.
     */
    fun setProgressColor(progressColor: Color2) = apply {
        setAttr("progressColor", progressColor.toString())
    }

    fun setDirectionHorizontal(directionHorizontal: Boolean) = apply {
        setAttr("directionHorizontal", directionHorizontal)
    }

    fun setThumbColor(thumbColor: Color2) = apply {
        setAttr("thumbColor", thumbColor.toString())
    }

    fun setThumbSize(thumbSize: Size2) = apply {
        // The size goes out as a map with width and height keys.
        setAttr("thumbSize", mapOf("width" to thumbSize.width, "height" to thumbSize.height))
    }

    fun setTrackColor(trackColor: Color2) = apply {
        setAttr("trackColor", trackColor.toString())
    }

    fun setTrackThickness(trackThickness: Float) = apply {
        setAttr("trackThickness", trackThickness)
    }

    companion object
}
