package app.util

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import app.animation.TransformState
import app.animation.ViewAnimation
import app.lantalio.CssBorderRenderer
import java.util.WeakHashMap

/**
 * What a page view carries besides its Android properties: its CSS border renderer (background
 * colour, corners, border, skew) and the animation attached to it. Animators read and write the
 * view through here.
 */
object ViewHelper {
    private val renderers = WeakHashMap<View, CssBorderRenderer>()
    private val animations = WeakHashMap<View, Any>()

    /** The view's border renderer, made on first use; it then owns the view's background. */
    fun getBorderRenderer(view: View): CssBorderRenderer? =
        renderers.getOrPut(view) { CssBorderRenderer(view) }

    fun getCssBorderRenderer(view: View): CssBorderRenderer? = getBorderRenderer(view)

    /** The background colour the renderer holds, else that of a plain colour background, else 0. */
    fun getBackgroundColor(view: View): Int =
        renderers[view]?.getBackgroundColor() ?: (view.background as? ColorDrawable)?.color ?: 0

    /** Places the view at [frame] (px, in its parent) now and for the next layout pass. */
    fun setFrameProperty(view: View, key: String, frame: Rect) {
        if (key != "frame") return
        val params = view.layoutParams
        if (params != null) {
            params.width = frame.width()
            params.height = frame.height()
            if (params is ViewGroup.MarginLayoutParams) {
                params.leftMargin = frame.left
                params.topMargin = frame.top
            }
            view.layoutParams = params
        }
        view.layout(frame.left, frame.top, frame.right, frame.bottom)
    }

    /** Applies one animated step of a property to the view. */
    fun setAnimatedValue(view: View, key: String, value: Any) {
        if (key == "transform") (value as TransformState).applyToView()
    }

    /** Keeps the animation with its view while it may run (the animation holds the view weakly). */
    internal fun attachAnimation(view: View, animation: ViewAnimation) {
        animations[view] = animation
    }
}
