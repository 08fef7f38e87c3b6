package com.tencent.fennovex.foldscreen

import android.app.Activity
import android.os.Looper
import app.callback.ToggleListener
import app.lifecycle2.ActivityTracker2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FoldScreenManagerTest {
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<Activity>>()

    /** A screen left open would keep the app counted as expanded for later tests. */
    @org.junit.After fun close() = screens.forEach { it.close() }

    /** Started as the scheduler starts it; two windows shown side by side count as expanded. */
    @Test
    fun twoVisibleWindowsExpandAndClosingOneFoldsBack() {
        ActivityTracker2.instance.init(RuntimeEnvironment.getApplication())
        // The tracker binds to the run's first Application (the start's SchedulerTask); this test's one gets it once.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityTracker2.instance)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker2.instance)
        FoldScreenManager.init()
        // Screens that earlier tests left open (another sandbox's) leave the tracker as destroyed ones would,
        // and one screen opened and closed here lets the manager count again from none.
        ActivityTracker2.instance.activityList.forEach { ActivityTracker2.instance.onActivityDestroyed(it) }
        Robolectric.buildActivity(Activity::class.java).setup().close()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val states = mutableListOf<Boolean>()
        FoldScreenManager.addListener(ToggleListener { states.add(it) })

        val first = Robolectric.buildActivity(Activity::class.java).also { screens.add(it) }.setup()
        val second = Robolectric.buildActivity(Activity::class.java).also { screens.add(it) }.setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(FoldScreenManager.isExpanded())

        second.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(listOf(true, false), states)
    }
}
