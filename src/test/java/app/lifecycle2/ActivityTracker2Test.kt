/*
 * Builds an ActivityTracker2 through its private constructor by reflection and registers a
 * foreground observer. It then checks that one foreground call followed by two background calls
 * with the same token triggers onBecomeBackground only once.
 */
package app.lifecycle2

import app.common2.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityTracker2Test {
    /** A second stop with the last foreground token, once the app is already in background, tells no one again. */
    @Test
    fun goingToBackgroundIsReportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // The constructor is not public, so reflection opens it, and init then ties the new
        // tracker to the app.
        val tracker = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply { init(app) }
        var backgrounds = 0
        tracker.addForegroundObserver(object : ForegroundObserver {
            override fun onBecomeForeground() {}
            override fun onBecomeBackground() { backgrounds++ }
        })
        tracker.setForeground("1")
        tracker.setBackground("1")
        tracker.setBackground("1")
        assertEquals(1, backgrounds)
    }
}
