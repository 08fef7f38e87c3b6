package contextutil

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind a context, unwrapping context wrappers; null when there is none. */
fun Context.getActivity(): Activity? {
    var ctx: Context? = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

object ContextUtils {
    @JvmStatic
    fun findActivity(context: Context?): Activity? = context?.getActivity()
}
