/*
 * Resolves which Activity callers should act on, using ActivityTracker2 as the source of the
 * current stack. A context is either unwrapped or replaced by the tracker's top activity. An
 * activity whose class is named EmptyActivity is swapped for the tracked one named MainActivity.
 * Those two class names also mark the entry activities that finishNonEntryActivities leaves open.
 */
package app.attrs2

import android.app.Activity
import android.content.Context
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext

object ActivityUtils {
    @JvmStatic
    fun getCurrentActivity(context: Context? = null): Activity? {
        // Branches are tried in order, and a ViewContext is unwrapped recursively through its
        // referenced context. A null context fails the class-name test and lands in the !is
        // Activity branch, so getCurrentActivity() with no argument returns the top activity.
        return when {
            context is ViewContext -> getCurrentActivity(context.getReferencedContext())
            context?.javaClass?.name == "com.tencent.fennovex.folder.EmptyActivity" ->
                ActivityTracker2.getInstance().getActivityByClassName("com.tencent.fennovex.ui.MainActivity")
            context !is Activity -> {
                val topActivity = ActivityTracker2.getInstance().getTopActivity()
                when {
                    topActivity?.javaClass?.name == "com.tencent.fennovex.folder.EmptyActivity" ->
                        ActivityTracker2.getInstance().getActivityByClassName("com.tencent.fennovex.ui.MainActivity")
                    else -> topActivity
                }
            }
            else -> context
        }
    }

    /** Whether the activity is there and neither finishing nor destroyed. */
    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    /** The activity on top of the tracker's stack, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = ActivityTracker2.getInstance().getTopActivity()

    /** The given activity while it is alive, else the current one; null when neither is alive. */
    @JvmStatic
    fun getValidActivity(activity: Activity?): Activity? {
        val alive = { a: Activity? -> a != null && !a.isFinishing && !a.isDestroyed }
        if (alive(activity)) return activity
        // Called without a context, so the fallback takes the top-activity path of
        // getCurrentActivity, including the EmptyActivity swap.
        return getCurrentActivity().takeIf { alive(it) }
    }

    /**
     * Matches exact class names, so a subclass of either entry activity is not treated as one.
     */
    private fun isEntryActivity(activity: Activity): Boolean {
        val activityClz: String = activity.javaClass.name
        return "com.tencent.fennovex.folder.EmptyActivity" == activityClz
                || "com.tencent.fennovex.ui.MainActivity" == activityClz
    }

    @JvmStatic
    fun isCurrentEntryActivity(): Boolean {
        val topActivity = ActivityTracker2.getInstance().getTopActivity()
        return when {
            topActivity == null -> false
            else -> isEntryActivity(topActivity)
        }
    }

    @JvmStatic
    fun finishNonEntryActivities() {
        // When the top activity is an entry one, nothing is finished, even if non-entry activities
        // sit below it.
        if (isCurrentEntryActivity()) {
            return
        }

        val activityList = ActivityTracker2.getInstance().getActivityList()
        if (activityList.size > 0) {
            // Walks from the last index to the first; the cast throws ClassCastException if the
            // tracker holds a non-Activity element.
            for (i in activityList.size - 1 downTo 0) {
                val activity = activityList[i] as Activity
                if (!isEntryActivity(activity)) {
                    activity.finish()
                }
            }
        }
    }
}
