package app.callback

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The second panel that an unfolded screen shows beside the main page: which page it shows, in
 * which activity, and closing it.
 */
object DualPanelManager {
    private var host: WeakReference<Context>? = null
    private var page: Any? = null

    fun show(context: Context, page: Any) {
        host = WeakReference(context)
        this.page = page
    }

    fun isShowing(context: Context?, page: Any?): Boolean =
        this.page != null && host?.get() === context && this.page === page

    fun close() {
        host = null
        page = null
    }
}
