/*
 * Carries one floating container view from activity to activity while the user moves around the
 * app. On each resume of an activity other than the one the float came from, it detaches the
 * container and shows it again as a current-activity float. That float is tagged for the resumed
 * activity and placed at the last stored position. On stop, it dismisses any float under the
 * stopped activity's tag. The source activity is held weakly, so once it is collected every
 * resumed activity counts as different.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow

import app.attrs2.ActivityUtils
import android.app.Activity
import android.os.Bundle
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.tencent.fortuneplat.widget.base.page.helper.floatwindow.view.FloatWindowContainerView
import app.navigation2.Player as FloatViewProvider
import app.lifecycle2.ActivityCallbacksAdapter as ActivityCallback
import app.callback.ToggleListener
import log.Logger
import app.util5.ViewUtils
import java.lang.ref.WeakReference

class FloatWindowActivityCallback(
    private var containerView: FloatWindowContainerView?,
    private var floatProviderActivityRef: WeakReference<Activity>,
    private val floatViewProvider: FloatViewProvider,
    private val url: String
) : ActivityCallback(), ToggleListener {

    /**
     * Stays null until setPosition is first called, and null is passed on to
     * createFloatWindowAndShow.
     */
    private var position: IntArray? = null

    fun doOnActivityResume(startActivity: Activity) {
        // The !! throws if ActivityUtils finds no current activity.
        val currentActivity = ActivityUtils.getCurrentActivity(startActivity)!!
        Logger.log("doOnActivityResume:${currentActivity.hashCode()}, activity:$currentActivity")
        val tag = FloatWindowCore.buildFloatTag(currentActivity)
        val activityRef = this.floatProviderActivityRef.get()
        // Skips the activity that supplied the float, so the float is only moved into other
        // activities.
        if (containerView != null && activityRef != currentActivity) {
            // An Android view can have only one parent, so it must leave its old window before
            // being added to a new one.
            ViewUtils.removeFromParent(containerView!!)
            FloatWindowCore.createFloatWindowAndShow(
                containerView!!,
                tag,
                ShowPattern.CURRENT_ACTIVITY,
                position
            )
        }
    }

    private fun doOnActivityStopped(activity: Activity) {
        val currentActivity = ActivityUtils.getCurrentActivity(activity)!!
        Logger.log("doOnActivityStopped:${currentActivity.hashCode()}, activity:$currentActivity")
        val tag = FloatWindowCore.buildFloatTag(currentActivity)
        // Dismisses only when a float is registered under this activity's tag.
        if (EasyFloat.getFloatView(tag) != null) {
            EasyFloat.dismiss(tag, true)
        }
    }

    fun setPosition(x: Int, y: Int) {
        // The array is allocated even for rejected input: a first call of setPosition(-1, 5)
        // leaves position non-null as [0, 0].
        if (position == null) {
            position = IntArray(2)
        }
        if (x >= 0 && y >= 0) {
            position!![0] = x
            position!![1] = y
        }
    }

    /**
     * Only expanding acts: it tears down every float, then passes the url in a Bundle to the
     * provider's restoreState. Collapsing does nothing.
     */
    override fun onToggle(isExpand: Boolean) {
        Logger.log("onEvent: isExpand")
        if (isExpand) {
            FloatWindowCore.unfloatAll(true)
            val bundle = Bundle()
            bundle.putString("url", url)
            floatViewProvider.restoreState(bundle)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        doOnActivityResume(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        doOnActivityStopped(activity)
    }
}
