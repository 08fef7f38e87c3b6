package com.tencent.fennovex.pageentity_impl.liveroom

import android.content.Intent
import android.os.Looper
import app.liveroom.LiveRoomFragment
import com.tencent.fennovex.pageentity_impl.liveroom.logic.LiveRoomPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A live-room link opened as a screen shows the link's room in the room pager. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomActivityTest {

    @Test
    fun showsTheLinksRoom() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity::class.java).putExtra("liveId", "room42")
        val screen = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = screen.findViewById<LiveRoomPager>(ui.RoomIds.viewPager)
        assertEquals(1, pager.adapter!!.count)
        assertEquals("room42", pager.getRoomItem(0).extras.getString("liveId"))
        val room = screen.supportFragmentManager.fragments.filterIsInstance<LiveRoomFragment>().single()
        assertTrue(room.moduleManager.rootView.isShown)
    }
}
