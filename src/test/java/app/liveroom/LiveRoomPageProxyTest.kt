package app.liveroom

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.tencent.fennovex.page.IPageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.ServiceLocator
import testutil.initRouter

/** A live-room link goes through the page service to the live-room page, which puts the live-room fragment with the link's arguments into the screen. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomPageProxyTest {
    @Test
    fun liveRoomLinkShowsTheLiveRoomFragment() {
        initRouter(RuntimeEnvironment.getApplication())
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = ServiceLocator.getService(IPageService::class.java).createPage(from, "lct://liveroom?liveId=7", false, null)
        assertTrue(page is LiveRoomPageProxy)
        page.create().go()
        shadowOf(Looper.getMainLooper()).idle()
        // The page exposes the fragment it made. The liveId 7 from the query arrives as the string
        // "7", and the fragment is attached to the activity that opened the link.
        val room = page.fragment as LiveRoomFragment
        assertEquals("7", room.arguments!!.getString("liveId"))
        assertSame(from, room.activity)
        assertTrue(room.isAdded)
    }
}
