// Stand-in for the Kuikly render engine's CSS background drawable (the maker's SDK, members under
// their shrunk names), as far as app.lantalio.CssBorderRenderer calls them: a GradientDrawable that
// fills the colour, rounds the corners ("tl,tr,br,bl" in dp) and strokes the border
// ("width style colour"). A background image URL is kept, not loaded (no image engine here).
package com.tencent.kuikly.core.render.android.css.drawable

import android.graphics.drawable.GradientDrawable
import android.view.View
import rendercontext.KuiklyContext
import renderutil.dpToPx
import renderutil.parseColor

class KRCSSBackgroundDrawable : GradientDrawable() {
    private var ctx: KuiklyContext? = null
    private var strokeWidthPx = 0
    var imageUrl: String = ""
        private set

    /** The page context that dp values are converted with. */
    fun g(context: KuiklyContext?) {
        ctx = context
    }

    /** Corner radii, "tl,tr,br,bl" in dp. */
    fun d(borderRadius: String) {
        val parts = borderRadius.split(",")
        if (parts.size != 4) return
        val r = parts.map { dpToPx(ctx, it.trim().toFloat()) }
        cornerRadii = floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3])
    }

    /** The background image URL. */
    fun c(url: String) {
        imageUrl = url
    }

    /** The border, "width style colour" (width in dp); an empty value removes it. */
    fun e(border: String) {
        val parts = border.trim().split(" ").filter { it.isNotEmpty() }
        if (parts.size < 3) {
            strokeWidthPx = 0
            setStroke(0, 0)
            return
        }
        strokeWidthPx = dpToPx(ctx, parts[0].toFloat()).toInt()
        setStroke(strokeWidthPx, parseColor(parts[2]))
    }

    /** The view the border is drawn for. */
    fun h(view: View) {
        setBounds(0, 0, view.width, view.height)
    }

    /** Whether this drawable is the border (foreground) layer; it then fills nothing. */
    fun f(isBorder: Boolean) {
        if (isBorder) setColor(0)
    }

    /** The border width in px, by which an outline grows on each side. */
    fun b(): Int = strokeWidthPx

    companion object {
        @JvmField
        val j = Radii
    }

    object Radii {
        /** True when the eight radii (x/y per corner) are all the same. */
        fun b(radii: FloatArray): Boolean = radii.all { it == radii[0] }
    }
}
