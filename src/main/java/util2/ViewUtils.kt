package util2

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

object ViewUtils {

    /**
     * Renders [view] into a bitmap of [outWidth] x [outHeight] pixels by scaling its drawing
     * to fit. Reuses [reuseBitmap] when supplied, otherwise allocates one with [config].
     */
    fun captureView(
        view: View,
        reuseBitmap: Bitmap?,
        outWidth: Int,
        outHeight: Int,
        config: Bitmap.Config = Bitmap.Config.RGB_565,
    ): Bitmap {
        if (!view.isDrawingCacheEnabled) {
            view.isDrawingCacheEnabled = true
        }

        // A reused bitmap keeps its own size and config. Of the size arguments, only outWidth
        // still affects the drawing, through the scale.
        val bitmap = reuseBitmap ?: Bitmap.createBitmap(outWidth, outHeight, config)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)

        val scrollX = view.scrollX
        val scrollY = view.scrollY
        // Translating by the negative scroll offset draws the currently visible area rather than
        // the content origin.
        canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
        // The scale follows width only and is applied to both axes, so a 1080px-wide view captured
        // at 540 gives 0.5. A zero-width view makes the scale infinite.
        val scale = outWidth * 1.0f / view.width
        canvas.scale(scale, scale, scrollX.toFloat(), scrollY.toFloat())
        view.draw(canvas)

        return bitmap
    }

    /** Converts [dp] device-independent pixels to physical pixels using the screen density. */
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 is 26.25
        // + 0.5, which gives 26.
        return (dp * scale + 0.5f).toInt()
    }

    /** Height of the system status bar in pixels, or 0 when it cannot be resolved. */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /** Tints every text view and image view in [group] (searched recursively) with [color]. */
    fun tintChildren(group: ViewGroup, color: Int) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // Nested groups are handled recursively. Any other view type is left unchanged.
            when (child) {
                is TextView -> child.setTextColor(color)
                is ImageView -> child.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                is ViewGroup -> tintChildren(child, color)
            }
        }
    }
}
