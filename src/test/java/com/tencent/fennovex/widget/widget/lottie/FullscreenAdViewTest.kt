/*
 * Parses FullscreenAdView params from JSON with Gson and shows the overlay in a dialog. The test
 * then searches the dialog's decor tree for the overlay view and taps its last child to check the
 * reported hotspot id and the dismissal.
 */
package com.tencent.fennovex.widget.widget.lottie

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FullscreenAdViewTest {

    /**
     * Depth-first search: returns the view itself if it is a FullscreenAdView, otherwise the first
     * match among its children in index order, or null for a leaf or a subtree without one.
     */
    private fun find(view: View): FullscreenAdView? = when (view) {
        is FullscreenAdView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /** The overlay from its JSON params: a tap on a hotspot reports its id and closes the overlay. */
    @Test
    fun hotspotTapReportsItsIdAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The material's info is itself a JSON string nested inside the params, so its quotes are
        // escaped. The single hotspot carries id 7, which is what the tap must report.
        val json = """{"mask":{"color":"#7a000000"},
            "material":{"type":1,"info":"{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}",
              "position":{"centerX":0.5,"centerY":0.5,"width":0.8,"height":0.5},"loopMode":1},
            "hotspots":[{"position":{"centerX":0.5,"centerY":0.5,"width":0.2,"height":0.1},"id":7}],
            "closeButton":{"show":1}}"""
        val results = mutableListOf<Any?>()
        // The callback records the id and asserts success on each call, so a failed status throws
        // from inside the callback.
        FullscreenAdView.show(activity, Gson().fromJson(json, Params::class.java)) { ok, _, _, id -> results.add(id); assertEquals(true, ok) }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The overlay is found by type rather than by id; !! fails the test at once if the dialog
        // holds none.
        val overlay = find(dialog.window!!.decorView)!!
        // The tap goes to the overlay's last child, which the assertions below expect to act as
        // the hotspot with id 7.
        overlay.getChildAt(overlay.childCount - 1).performClick()
        assertEquals(listOf<Any?>(7), results)
        assertFalse(dialog.isShowing)
    }
}
