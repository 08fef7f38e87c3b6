package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import render.RenderContext

/** Value conversions the view animators share. */
object AnimationUtils2 {
    /** The view's current frame in its parent, in px. */
    fun getFrame(view: View): Rect = Rect(view.left, view.top, view.right, view.bottom)

    /** A colour given as "#RRGGBB"/"#AARRGGBB" or as the ARGB value in decimal. */
    fun parseColor(value: String): Int = app.util.parseColor(value)

    /** A number given as any Number or numeric String, e.g. an opacity "0.5". */
    fun toFloatValue(value: Any): Float = when (value) {
        is Number -> value.toFloat()
        else -> value.toString().toFloat()
    }

    /** A length in dp turned into px with the density of the page's context (the system's without one). */
    fun resolveFloat(context: RenderContext?, value: Float): Float {
        val metrics = (context as? Context)?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        return value * metrics.density
    }

    /** One horizontal unit of a transform: translation and pivot are fractions of the view's width. */
    fun horizontalUnit(view: View): Float = view.width.toFloat()

    /** One vertical unit of a transform: fractions of the view's height. */
    fun verticalUnit(view: View): Float = view.height.toFloat()
}
