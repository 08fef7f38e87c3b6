/*
 * Opens lct links through SchemeActionFactory and runs the handler each link yields, then reads
 * the intent the shadow recorded. Action links go to the app's settings page from the top
 * activity, which ActivityTracker2 supplies. thirdApp links start another app by component or by
 * VIEW. Operating links go through the router to a page or to the login screen. The factory
 * returns null for an unknown link, and run() returns false when no app takes a link.
 */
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
        // The private constructor is opened by reflection so that a new tracker can replace the
        // shared instance; init ties it to this test's application.
        val fresh = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }
        ActivityTracker2.instance = fresh.newInstance()
        ActivityTracker2.instance.init(RuntimeEnvironment.getApplication())
        // The finally block puts the shared tracker back, so later tests in the same process see
        // the instance they had before.
        try {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // open takes a context, the link and two nulls and returns a handler, and the started
        // intent is checked only after run() has returned true.
        val handler = SchemeActionFactory().open(activity, "lct://action/gotoOSSystemPage", null, null)!!
        assertEquals(true, handler.run())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.action)
        // The data is "package:" plus the package name, so the details page opened is this app's
        // own.
        assertEquals("package:" + activity.packageName, started.dataString)

        assertNull(SchemeActionFactory().open(activity, "lct://unknown/x", null, null))
        } finally {
            ActivityTracker2.instance = shared
        }
    }

    /** lct://thirdApp opens a configured messenger entry by its component, another app's link by VIEW, and refuses a link no app takes. */
    @Test
    fun thirdAppLinkOpensTheOtherApp() {
        val app = RuntimeEnvironment.getApplication()
        router2.RouterInitializer.init(app, false, null)
        // The shadow package manager is told that one activity resolves VIEW intents for both
        // links; nosuchapp has no such entry, which is why it is refused.
        val resolver = android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.tencent.mm"; name = "Launcher" }
        }
        for (link in listOf("weixin://scanqrcode", "alipays://platformapi/startapp")) {
            shadowOf(app.packageManager).addResolveInfoForIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)), resolver)
        }
        // The target link is URL-encoded into the url parameter so that its own :// and ? stay
        // inside the value. With no activity passed, the started intents are read from the
        // application's shadow.
        fun open(url: String) = SchemeActionFactory().open(null, "lct://thirdApp?url=" + android.net.Uri.encode(url), null, null)!!.run()

        assertEquals(true, open("weixin://scanqrcode"))
        val scan = shadowOf(app).nextStartedActivity
        // The scan link is not sent as a plain VIEW: the intent names a launcher class as its
        // component and carries a launch-type extra.
        assertEquals("com.tencent.mm.ui.LauncherUI", scan.component!!.className)
        assertEquals("launch_type_scan_qrcode", scan.getStringExtra("LauncherUI.Shortcut.LaunchType"))
        assertEquals(true, open("alipays://platformapi/startapp"))
        assertEquals("alipays://platformapi/startapp", shadowOf(app).nextStartedActivity.dataString)
        assertEquals(false, open("nosuchapp://x"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** lct://operating/page opens its url through the scheduler; lct://operating/action?action=login opens the login screen; other actions do nothing. */
    @Test
    fun operatingLinkOpensItsPageOrTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        testutil.initRouter(app)
        // The scheme handler factory is registered as a mapping so the page's inner lct link can
        // be routed to its screen.
        router2.ServiceLocator.get(com.tencent.fennovex.srouter_impl.ISrouterService::class.java).registerMapping(router.SchemeHandlerFactory())
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        fun open(url: String) = SchemeActionFactory().open(activity, url, null, null)!!.run()
        fun started(): String? {
            // Routing can post work to the main looper, so started() idles up to 50 times,
            // checking the activity's and then the application's next started intent, and returns
            // the first component class found or null.
            repeat(50) { testutil.idleMain(); (shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.let { return it.component?.className } }
            return null
        }

        assertEquals(true, open("lct://operating/page?url=" + android.net.Uri.encode("lct://login/activity/full")))
        assertEquals("com.tencent.fennovex.login.FullLoginActivity", started())
        assertEquals(true, open("lct://operating/action?action=login"))
        assertEquals("com.tencent.fortuneplat.login_impl.login.LoginActivity", started())
        assertEquals(true, open("lct://operating/action?action=share"))
        // share is accepted, since run returned true, but nothing starts within the 50 idle
        // rounds.
        assertNull(started())
    }
}
