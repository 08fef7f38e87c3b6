/*
 * Runs a room screen whose pager takes rooms from a loader, and checks that an upward drag turns
 * to the next room. RoomScreen replaces the pager setup: it adds a Pager whose loadData asks the
 * adapter for the next page. It also wires a loader that adds three rooms per call and counts the
 * calls, and it records each selected room. Two screens are tested, one with empty pages and one
 * with live room fragments. Both use swipeUp, which feeds a drag from 80% to 20% of the pager's
 * height.
 */
package com.fennovex.live_impl.ui.swiper

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import app.liveroom.LiveRoomFragment
import com.fennovex.live_impl.room.RoomModuleManager
import liveroom.PageEventListener
import liveroom.RoomFragmentState
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A room screen's pager asks the loader for rooms, shows the first, and an upward swipe turns to the next. */
@RunWith(RobolectricTestRunner::class)
class RoomViewPagerTest {
    /**
     * An empty room state; the selection check compares rooms by identity only.
     */
    class Room : RoomFragmentState()

    /**
     * A room page whose module manager sets up nothing and whose bridge calls are ignored, so it
     * shows no live content.
     */
    class Page : RoomFragment() {
        override fun createModuleManager(): RoomModuleManager = object : RoomModuleManager() {
            override fun setup(laneId: Int) {}
            override fun getRoomMode() = 0
            override fun isLiveEnabled() = false
        }

        override fun invokeBridgeCall(method: String?, args: JSONObject) {}
    }

    class Pager(context: Context) : RoomViewPager(context) {
        override fun loadData() = adapter.loadNextPage()
    }

    open class RoomScreen : AbsRoomActivity() {
        var loads = 0
        val selected = mutableListOf<RoomFragmentState>()

        override fun initViewPager() {
            viewPager = Pager(this).apply { id = android.view.View.generateViewId() }
            rootLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Each call adds three rooms, reports through the callback at once and counts itself
            // in loads. The first test expects exactly one call after start-up.
            val loader = RoomLoader<Room> { rooms, callback ->
                loads++
                repeat(3) { rooms.add(Room()) }
                callback.onLoaded(true)
            }
            viewPager.setPageListener(object : PageEventListener {
                override fun onPageEvent(event: Int) {}
                override fun onRoomSelected(room: RoomFragmentState) { selected.add(room) }
            })
            // The page factory ignores its arguments and calls newPage, which subclasses override
            // to change the page type.
            viewPager.bindAdapter(RoomPagerAdapter(supportFragmentManager, loader) { _, _ -> newPage() })
        }

        open fun newPage(): RoomFragment = Page()
    }

    /** The page-entity live room: its module manager's root shows, and a swipe brings the next room's. */
    class LiveRooms : RoomScreen() {
        override fun newPage(): RoomFragment = LiveRoomFragment()
    }

    @Test
    fun loadsRoomsAndSwipesToTheNext() {
        val screen = Robolectric.buildActivity(RoomScreen::class.java).setup().visible().get()
        // Runs work queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = screen.viewPager
        assertEquals(1, screen.loads)
        assertEquals(3, pager.adapter.dataSize)
        // The primary fragment shows the first room, index 0.
        assertEquals(0, pager.adapter.primaryFragment.moduleIndex)
        swipeUp(pager)
        // After one swipe, realPosition and currentItem both move from 0 to 1, and the last room
        // the listener saw is room 1.
        assertEquals(1, pager.realPosition)
        assertEquals(1, pager.currentItem)
        assertSame(pager.getRoomItem(1), screen.selected.last())
    }

    @Test
    fun liveRoomFragmentShowsARoomAndSwipesToTheNext() {
        val screen = Robolectric.buildActivity(LiveRooms::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = screen.viewPager
        val first = pager.adapter.primaryFragment as LiveRoomFragment
        assertTrue(first.moduleManager.rootView.isShown)
        swipeUp(pager)
        assertEquals(1, pager.currentItem)
        // The next room's fragment is picked from the fragment manager's fragments by moduleIndex
        // 1.
        val next = screen.supportFragmentManager.fragments.filterIsInstance<LiveRoomFragment>().first { it.moduleIndex == 1 }
        assertTrue(next.moduleManager.rootView.isShown)
    }

    /**
     * Sends a down at 80% of the height, then six moves 10% higher each, 10 ms apart, then an up
     * at 20%. That makes a 60% upward drag over 70 ms; the step-6 move is at 0.8 − 0.6 = 0.2.
     */
    private fun swipeUp(pager: RoomViewPager) {
        val x = pager.width / 2f
        val height = pager.height
        // With a zero height every point would be the same and no drag would happen, so the
        // activity must be visible and laid out.
        assertTrue(height > 0)
        val down = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height * 0.8f, 0))
        for (step in 1..6) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, height * (0.8f - step * 0.1f), 0))
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, x, height * 0.2f, 0))
        // Runs what the drag queued on the main looper before the caller checks the position.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
