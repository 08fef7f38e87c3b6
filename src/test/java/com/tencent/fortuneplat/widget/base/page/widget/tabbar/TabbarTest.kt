package com.tencent.fortuneplat.widget.base.page.widget.tabbar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import app.config.ConfigCenter
import app.gray.TabSwitch
import app.state.AppState
import backend.BackendServer
import com.cybelio.kmm.business.api.tabbar.MetaItem
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.tencent.fennovex.message.IMessageService
import com.tencent.mmkv.MMKV
import netreq.DomainStrategy
import netreq.RequestBuilder
import netreq.StrategyHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tabs.getTabService
import testutil.signIn
import testutil.startAppBackend
import testutil.signOut
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class TabbarTest {
    private lateinit var server: BackendServer
    private val strategy = StrategyHolder.getStrategy()

    @After fun stop() {
        if (::server.isInitialized) server.stop()
        RequestBuilder.setStrategy(strategy ?: object : DomainStrategy { override fun domainUrl(url: String) = url })
        // The login is process state: the next tests start signed out again.
        signOut()
    }

    /**
     * The tab bar of a signed-in user asks the back end for its red dots; the mine tab's dot shows on
     * its icon, and tapping the tab (which the listener lets through) selects it and marks the dot seen.
     */
    @Test
    fun tabRedDotShowsFromTheServerAndClearsWhenTheTabIsOpened() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MMKV.initialize(activity.application)
        AppState.context = activity.application
        server = startAppBackend()
        signIn("10001")
        // The production host of the red-dot service points at the local stand-in.
        val host = DataCenterConfig.getProdConfig().host
        RequestBuilder.setStrategy(object : DomainStrategy {
            override fun domainUrl(url: String) = url.replace(host, server.baseUrl())
        })
        // The built tab service (other tests turn the second one's gray switch on; the store outlives them).
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, false)
        val meta = getTabService().tabbarMeta
        val mine = meta.items.indexOfFirst { it.groupId == "mine" }
        val dot = WNId(meta.items[mine].whatsNewId!!)
        server.putDpMessage("10001", dot.page(), dot.position(), dot.code(), 12)

        val tabbar = Tabbar(activity)
        val switched = mutableListOf<Int>()
        tabbar.setListener(object : Tabbar.TabbarListener {
            override fun onTabSwitching(oldIndex: Int, newIndex: Int, item: MetaItem): Boolean {
                switched.add(newIndex)
                return true
            }
            override fun onItemReselected(oldIndex: Int, newIndex: Int, newItem: MetaItem) {}
            override fun onItemLongPress(oldIndex: Int, newIndex: Int, clickCount: Int, longItem: MetaItem) = false
        })
        activity.setContentView(tabbar)
        tabbar.bindMeta(meta, IMessageService.getGroupId())
        assertEquals(listOf(meta.defaultIndex), switched)

        val mineView = tabbar.getItemView(mine)
        waitOnMain { mineView.itemInfo.extraData != null }
        assertNotNull("the mine tab shows its red dot", mineView.itemInfo.extraData)
        assertEquals(1, mineView.itemInfo.extraData.getJSONObject("red_data").getInt("is_red"))

        val now = SystemClock.uptimeMillis()
        mineView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(listOf(meta.defaultIndex, mine), switched)
        assertNull("the dot is cleared once the tab is opened", mineView.itemInfo.extraData)
        waitOnMain { server.dpMessageRead("10001", 12) }
        assertTrue(server.dpMessageRead("10001", 12))
    }

    /** A tab bar drawn before its tabs are bound (as one from a layout is) draws nothing of its own. */
    @Test
    fun tabbarDrawnBeforeItsTabsAreBound() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tabbar = Tabbar(activity)
        activity.setContentView(tabbar)
        tabbar.draw(Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)))
    }

    /** A tab rebound with another item (updateItem) reports that item's WhatsNew id, not the old one's. */
    @Test
    fun updatedTabTakesTheNewItemsWhatsNewId() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tabbar = Tabbar(activity)
        activity.setContentView(tabbar)
        tabbar.bindMeta(TabbarMeta(items = mutableListOf(MetaItem(text = "home", whatsNewId = "home_1_1"))), "mine")

        tabbar.updateItem(0, MetaItem(text = "home", whatsNewId = "home_1_2"), "mine")
        assertEquals("home_1_2", tabbar.getItemView(0).whatsNewId.id)
    }
}
