/*
 * Routes a live-room link from a plain host activity and catches the intent the page service
 * started. It checks that the intent targets LiveRoomActivity, then builds that screen from the
 * intent and idles the main looper. The screen's pager must hold exactly one room item whose
 * liveId is the link's query value. The screen's single LiveRoomFragment must have its module root
 * shown. The router is set up and a user signed in before routing.
 */
package com.tencent.fennovex.pageentity_impl.liveroom

import org.junit.Rule
import testutil.AppBackendRule
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.page.IPageService
import router2.ServiceLocator
import testutil.initRouter
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import android.os.Looper
import app.liveroom.LiveRoomFragment
import com.tencent.fennovex.pageentity_impl.liveroom.logic.LiveRoomPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A live-room link opened as a screen shows the link's room in the room pager. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomActivityTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()

    /**
     * Signing out after each test keeps a signed-in user from carrying into the next test.
     */
    @After
    fun stop() = signOut()

    @Test
    fun showsTheLinksRoom() {
        initRouter(RuntimeEnvironment.getApplication())
        signIn("30005")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ServiceLocator.getService(IPageService::class.java).createPage(from, "lct://liveroom?liveId=room42", true, null).create().go()
        val intent = nextStarted(from)!!
        assertEquals(LiveRoomActivity::class.java.name, intent.component!!.className)
        // visible() attaches the window, which isShown needs before it can return true for the
        // room's root view at the end.
        val screen = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = screen.findViewById<LiveRoomPager>(ui.RoomIds.viewPager)
        assertEquals(1, pager.adapter!!.count)
        // The link's liveId query value, room42, has to arrive unchanged in the first pager item's
        // extras.
        assertEquals("room42", pager.getRoomItem(0).extras.getString("liveId"))
        val room = screen.supportFragmentManager.fragments.filterIsInstance<LiveRoomFragment>().single()
        assertTrue(room.moduleManager.rootView.isShown)
    }
}
