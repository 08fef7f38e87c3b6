package app.scheme

import android.app.Activity
import app.lifecycle2.ActivityTracker2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemeActionFactoryTest {

    /** lct://action/gotoOSSystemPage opens the app's settings page from the top activity; unknown links get no handler. */
    @Test
    fun actionLinkOpensAppSettingsFromTopActivity() {
        // a tracker of this test's application (the singleton outlives earlier tests' applications)
        val shared = ActivityTracker2.instance
        val fresh = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }
        ActivityTracker2.instance = fresh.newInstance()
        ActivityTracker2.instance.init(RuntimeEnvironment.getApplication())
        try {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val handler = SchemeActionFactory().open(activity, "lct://action/gotoOSSystemPage", null, null)!!
        assertEquals(true, handler.run())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.action)
        assertEquals("package:" + activity.packageName, started.dataString)

        assertNull(SchemeActionFactory().open(activity, "lct://unknown/x", null, null))
        } finally {
            ActivityTracker2.instance = shared
        }
    }
}
