package com.tencent.fennovex.business.shortcut

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutManagerCompat
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router2.RouterInitializer
import testutil.waitOnMain
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddShortcutTest {

    private val tracker = ActivityTracker2.instance
    private val page = Robolectric.buildActivity(AppCompatActivity::class.java)

    /** Closes the page and its popup and gives back the shared tracker, so later tests see the app in the background. */
    @After fun close() {
        ShadowDialog.getLatestDialog()?.dismiss()
        page.pause().stop().destroy()
        ActivityTracker2.instance = tracker
    }

    /** The share sheet's "add to desktop" with no icon url: one pin request for the page's link, then one popup once the launcher has it. */
    @Test
    fun addToDesktopPinsThePageOnceAndConfirms() {
        val context = RuntimeEnvironment.getApplication()
        RouterInitializer.init(context, false, null)
        // a tracker of this test's application (the singleton outlives earlier tests' applications)
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(context)
        page.setup()
        val config = hashMapOf<String, Any>("title" to "Fund report", "link" to "lct://pageentity/activity/webview?url=r")

        ShareScene.addShortcut.operater.dispatchShare(page.get(), SharePanelItem("addShortcut", config), null)
        waitOnMain { ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED).isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED).single()
        assertEquals("Fund report", pinned.shortLabel.toString())
        assertEquals("lct://pageentity/activity/webview?url=r", pinned.intent.dataString)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("添加成功", ShadowDialog.getLatestDialog().findViewById<TextView>(app.res.ids.LayoutResources.titleText).text.toString())
    }
}
