package com.fennovex.live_impl.ui.page

import org.junit.Rule
import testutil.AppBackendRule
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router.Router
import router2.RouterInitializer
import testutil.nextStarted
import testutil.signIn

/** The swiper's test screen opens from its route with its title and no pull-down refresh. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTestActivityTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    /** The login stays in KCookieHelper's memory for later tests: sign out. */
    @org.junit.After fun signOut() = testutil.signOut()

    @Test
    fun routeOpensTheTestScreen() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The route's interceptor opens pages for a signed-in user.
        signIn("30002")
        Router.navigate(from, "/live/activity/liveroomtest", null, null)
        val started = nextStarted(from)
        assertEquals(LiveRoomTestActivity::class.java.name, started!!.component!!.className)

        val page = Robolectric.buildActivity(LiveRoomTestActivity::class.java, started).setup().get()
        val style = page.getWidgetConfig()!!.style.value!!
        assertEquals("Swiper组件测试", style.navigationBarTitleText)
        assertEquals(false, style.enablePullDownRefresh)
    }
}
