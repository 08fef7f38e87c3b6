/*
 * Mounts LctHeader in a SmartRefreshLayout inside a plain activity and steps the main looper by
 * hand through one refresh cycle. It checks that the refresh listener fires once, and that the
 * header icon has an animation during the refresh and none after it finishes.
 */
package com.tencent.fennovex.widget.base.page.widget.refresh

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.res.ids.LayoutResources
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LctHeaderTest {

    /** Pull-to-refresh with the page's header: the icon spins while refreshing and stops after it ends. */
    @Test
    fun iconSpinsWhileRefreshingAndStopsAfterFinish() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val header = LctHeader(activity)
        var refreshed = 0
        val layout = SmartRefreshLayout(activity).apply {
            setRefreshHeader(header)
            addView(View(activity))
            setOnRefreshListener { refreshed++ }
        }
        activity.setContentView(layout)
        // Posted work here runs only when the test idles the main looper. The first idle lets
        // layout and header setup run before the header's views are read.
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val icon = header.findViewById<ImageView>(LayoutResources.headerIcon)
        val tip = header.findViewById<TextView>(LayoutResources.headerTip)
        // A non-empty tip shows the header set its text during setup, before any pull.
        assertTrue(tip.text.isNotEmpty())

        // autoRefresh with no delay, a 100 ms duration, drag rate 1f and animationOnly false
        // starts a refresh as if the user pulled. Idling 500 ms covers the 100 ms drag, so the
        // listener has run and the spin has started.
        layout.autoRefresh(0, 100, 1f, false)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(1, refreshed)
        assertNotNull(icon.animation)

        // finishRefresh(0) ends the refresh with no delay. The 1500 ms idle leaves room for the
        // header's finish handling before the animation is checked to be cleared.
        layout.finishRefresh(0)
        looper.idleFor(Duration.ofMillis(1500))
        assertNull(icon.animation)
    }
}
