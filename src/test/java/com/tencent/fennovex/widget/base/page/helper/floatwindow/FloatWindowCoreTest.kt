package com.tencent.fennovex.widget.base.page.helper.floatwindow

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.lifecycle2.ActivityTracker2
import app.navigation2.Player
import app.navigation2.StackTransition
import app.pagehost.PluginManager
import callback.ResultCallback
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fortuneplat.widget.base.page.helper.floatwindow.view.FloatWindowContainerView
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import page.PageHost
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class FloatWindowCoreTest {
    private var screen: org.robolectric.android.controller.ActivityController<PlayerPage>? = null

    /** Closes the page; the tracker (bound to the process's first application) is told of it as it was told of its start. */
    @org.junit.After fun close() {
        val page = screen?.apply { close() }?.get() ?: return
        if (page in ActivityTracker2.getInstance().activityList) ActivityTracker2.getInstance().onActivityDestroyed(page)
    }

    /** A page hosting a player, as the page hosts are. */
    class PlayerPage : AppCompatActivity(), PageHost {
        lateinit var root: FrameLayout
        private lateinit var provider: Player
        private var flag = StackTransition.getDefault()
        val events = ArrayList<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            root = FrameLayout(this)
            setContentView(root)
            val cover = View(this)
            root.addView(cover, FrameLayout.LayoutParams(160, 90))
            provider = FloatWindowCore.StaticFloatViewProvider(cover)
        }

        override fun getContainerMapIfNotExist() = ConcurrentHashMap<Any, Any>()
        override fun configPluginHook(pluginManager: PluginManager) {}
        override fun getPageActivity(): AppCompatActivity = this
        override fun getCustomContent(): ViewGroup = root
        override fun getCustomRoot(): ViewGroup = root
        override fun getDialogContainer(): ViewGroup = root
        override fun onUnFloat(z: Boolean) { events.add("unfloat") }
        override fun onFloat() { events.add("float") }
        override fun getFloatViewProvider(): Player = provider
        override fun setFloatViewProvider(player: Player) { provider = player }
        override fun getFloatWindowFlag(): StackTransition = flag
        override fun setFloatWindowFlag(stackTransition: StackTransition) { flag = stackTransition }
        override fun dismissAllFloatWindow(z: Boolean) {}
        override fun onMenuIconClick() {}
        override fun onNaviBarLeftIconClick() = false
        override fun onNaviBarLeftXIconClick() = false
        override fun onToolbarClick() {}
        override fun invokeCall(invokeAction: InvokeAction, str: String, jSONObject: JSONObject?, resultCallback: ResultCallback<*, *>?) {}
    }

    /** Leaving a playing page: its cover moves into the app-wide mini window; closing the window puts it back in the page at its size. */
    @Test
    fun coverFloatsAndReturnsToThePage() {
        ShadowSettings.setCanDrawOverlays(true)
        // The float follows the process-wide activity tracker. It registers with the first
        // application of the process only, so a later test's page is handed to it the same way.
        val tracker = ActivityTracker2.getInstance()
        tracker.init(RuntimeEnvironment.getApplication())
        val page = Robolectric.buildActivity(PlayerPage::class.java).also { screen = it }.setup().get()
        if (tracker.topActivity !== page) tracker.onActivityCreated(page, null)
        val cover = page.floatViewProvider.coverView!!

        val tag = runBlocking { FloatWindowCore.float(page, Bundle()) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("floatwindow", tag)
        assertNotSame(page.root, cover.parent)
        assertEquals(listOf("float"), page.events)

        FloatWindowCore.unfloat(tag, userClose = true)

        assertSame(page.root, cover.parent)
        assertEquals(160, cover.layoutParams.width)
        assertTrue(page.events.contains("unfloat"))
    }

    /** A tap on the mini window shows its controls, which hide by themselves; the next tap shows them again. */
    @Test
    fun windowControlsShowAgainOnTheTapAfterTheyHid() {
        val page = Robolectric.buildActivity(PlayerPage::class.java).also { screen = it }.setup().get()
        val window = FloatWindowContainerView(page)
        page.root.addView(window)
        val mask = window.findViewById<View>(com.tencent.fennovex.R.id.root_base_widget_float_window_container_fade)

        window.showThenAutoHide(2000L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, mask.visibility)

        window.showThenAutoHide(2000L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.VISIBLE, mask.visibility)
        assertEquals(1f, mask.alpha, 0f)
    }
}
