package listener

import android.graphics.RectF

/**
 * Told where a zoomable image's drawable now stands on screen, after each change of its matrix.
 */
interface OnTransformListener {
    fun onTransform(rect: RectF?)
}
