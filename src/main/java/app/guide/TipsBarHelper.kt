package app.guide

import android.app.Activity
import android.view.ViewGroup
import yk.TipsBar

/** Puts a TipsBar on top of a page: into the page's own content group, or else the activity's content. */
object TipsBarHelper {
    fun show(
        activity: Activity?,
        message: String,
        button: String,
        closeable: Int,
        listener: TipsBar.OnActionListener?,
        group: ViewGroup?,
    ): TipsBar? {
        val context = activity ?: return null
        val parent = group ?: context.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val bar = TipsBar(context, message, button, closeable == 1, listener)
        parent.addView(bar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return bar
    }
}
