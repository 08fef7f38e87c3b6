package com.fennovex.live_impl.ui.page

import android.content.Intent
import com.cybelio.kmm.business.helper.KCookieHelper
import java.util.concurrent.CountDownLatch
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.Router
import router2.RouterInitializer

/** The swiper's test screen opens from its route with its title and no pull-down refresh. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTestActivityTest {
    @Test
    fun routeOpensTheTestScreen() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The route's interceptor opens pages for a signed-in user.
        val login = CountDownLatch(1)
        KCookieHelper.setCookie("{\"qluin\":\"30002\"}") { login.countDown() }
        for (i in 0 until 100) {
            if (login.count == 0L) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        Router.navigate(from, "/live/activity/liveroomtest", null, null)
        var started: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(from).nextStartedActivity ?: run { Thread.sleep(20); null }
            if (started != null) break
        }
        assertEquals(LiveRoomTestActivity::class.java.name, started!!.component!!.className)

        val page = Robolectric.buildActivity(LiveRoomTestActivity::class.java, started).setup().get()
        val style = page.getWidgetConfig()!!.style.value!!
        assertEquals("Swiper组件测试", style.navigationBarTitleText)
        assertEquals(false, style.enablePullDownRefresh)
    }
}
