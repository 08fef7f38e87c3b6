// Stand-in for the Kuikly render engine's unit and colour helpers (the maker's SDK, imported under
// the short package name renderutil), as far as app.lantalio calls them.
package renderutil

import android.content.Context
import android.content.res.Resources
import android.os.Build
import rendercontext.KuiklyContext

/** dp to px with the density of the page's context, or the system's when there is none. */
fun dpToPx(ctx: KuiklyContext?, dp: Float): Float {
    val metrics = (ctx as? Context)?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
    return dp * metrics.density
}

/** Views have a foreground drawable only from API 23; before that the renderer keeps and draws it. */
fun usesLegacyLayer(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

/** Rounded outlines of radius 0 are drawn as 0.5 on none of the supported versions. */
fun needsMinRadius(): Boolean = false

/** A colour as the page sends it: "#RRGGBB"/"#AARRGGBB", or the ARGB value as a decimal number. */
fun parseColor(value: String): Int {
    val text = value.trim()
    return if (text.startsWith("#")) android.graphics.Color.parseColor(text) else text.toLong().toInt()
}
