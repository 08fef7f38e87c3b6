/*
 * Moves one floating container view between activities as they resume and stop. When an activity
 * other than the one that provides the view resumes, the view is detached and shown in that
 * activity at the last remembered position. When an activity stops, its float is dismissed if
 * EasyFloat still holds one. Resume and stop share a set of activity hash codes, so a second
 * resume without a stop in between is ignored.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.display.ViewDetacher
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.view.FloatWindowContainerView
import log.Logger
import java.lang.ref.WeakReference

class FloatWindowLifecycleCallbacks(
    private var floatView: FloatWindowContainerView?,
    private var floatProviderActivityRef: WeakReference<Activity>,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    // 激活状态下的activity
    private var resumedActivityHashes = HashSet<Int>()

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Position passed to showFloat. It stays null, and showFloat receives null, until setLocation
     * is first called.
     */
    private var location: IntArray? = null

    fun handleActivityResume(activity: Activity) {
        Logger.debug("Danny floatWindowLifeCycle doOnActivityResume:${activity.hashCode()}, curView:$floatView curLocation:$location")
        if (resumedActivityHashes.contains(activity.hashCode())) {
            Logger.debug("Danny floatWindowLifeCycle doOnActivityResume but return:${activity.hashCode()}, curView:$floatView curLocation:$location")
            return
        }
        resumedActivityHashes.add(activity.hashCode())
        val providerActivity = floatProviderActivityRef.get()
        val floatView = floatView
        if (floatView == null) {
            return
        }
        // The provider activity already hosts the view, so the view is moved only into other
        // activities. ViewDetacher takes it off its current parent first, because an Android view
        // can have only one parent.
        if (providerActivity != activity) {
            ViewDetacher.detach(floatView)
            val tag = FloatWindowCore.tagFor(activity)
            FloatWindowCore.showFloat(floatView, tag, ShowPattern.CURRENT_ACTIVITY, location = location)
        }
    }
    override fun onActivityResumed(activity: Activity) {
        handleActivityResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    fun handleActivityStop(activity: Activity) {
        Logger.debug("Danny floatWindowLifeCycle doOnActivityStopped:${activity.hashCode()}, curView:$floatView")
        // Removing the hash first lets the next resume of this activity show the float again.
        resumedActivityHashes.remove(activity.hashCode())
        val tag = FloatWindowCore.tagFor(activity)
        // Dismiss only when EasyFloat still has a view registered under this activity's tag.
        if (EasyFloat.getFloatView(tag) == null) {
            return
        }
        EasyFloat.dismiss(tag, true)
    }

    override fun onActivityStopped(activity: Activity) {
        handleActivityStop(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    fun setLocation(x: Int, y: Int) {
        if (location == null) {
            location = IntArray(2)
        }
        // The array is created before the range check. So a first call of setLocation(-5, 10)
        // leaves location at [0, 0] rather than null, and any later negative call keeps the
        // previous values.
        if (x < 0 || y < 0) {
            return
        }
        location!![0] = x
        location!![1] = y
    }
}
