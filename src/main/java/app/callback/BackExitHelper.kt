package app.callback

import android.app.Activity
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.foldscreen.FoldScreenConfig
import com.tencent.fennovex.foldscreen.FoldScreenManager

/**
 * Back on an expanded fold screen: the main-screen page (whitelisted, root of its task) is not
 * finished; the app's task goes to the background instead, so the split layout stays as it was.
 */
object BackExitHelper {

    @JvmStatic
    fun shouldIntercept(activity: Activity, url: String?): Boolean =
        FoldScreenManager.isExpanded() && activity.isTaskRoot && FoldScreenConfig.isInMainScreenWhiteList(url)

    /** Sends the top activity's task to the background. */
    @JvmStatic
    fun dismiss() {
        ActivityTracker2.getInstance().topActivity?.moveTaskToBack(true)
    }

    /** Leaves the page: finishes it, unless it is intercepted as above. */
    @JvmStatic
    fun exitPage(activity: Activity, url: String?) {
        if (shouldIntercept(activity, url)) {
            dismiss()
        } else if (!activity.isFinishing) {
            activity.finish()
        }
    }

    @JvmStatic
    fun handleBackExit(activity: Activity, url: String?) = exitPage(activity, url)
}
