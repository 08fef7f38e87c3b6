package app.util

import android.content.Context
import android.content.res.Resources
import rendercontext.KuiklyContext

/** dp to px with the system's density. */
fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

/** dp to px with the density of the page's context, or the system's when there is none. */
fun toPxF(context: KuiklyContext?, dp: Float): Float {
    val metrics = (context as? Context)?.resources?.displayMetrics ?: return dp2px(dp)
    return dp * metrics.density
}

fun toPxI(context: KuiklyContext?, dp: Float): Int = toPxF(context, dp).toInt()

/** A colour as a page sends it: "#RRGGBB"/"#AARRGGBB", or the ARGB value as a decimal number. */
fun parseColor(value: String): Int {
    val text = value.trim()
    return if (text.startsWith("#")) android.graphics.Color.parseColor(text) else text.toLong().toInt()
}
