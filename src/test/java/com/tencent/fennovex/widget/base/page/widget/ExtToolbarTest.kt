package com.tencent.fennovex.widget.base.page.widget

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.fennovex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import page.state.WebPageState

@RunWith(RobolectricTestRunner::class)
class ExtToolbarTest {

    /** The page toolbar follows the page state it is bound to: a new title shows at once. */
    @Test
    fun boundTitleStateShowsInTheTitle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val toolbar = ExtToolbar(activity)
        activity.setContentView(toolbar)
        val state = WebPageState()
        toolbar.bindState(activity, state)

        state.referrer.value = "我的资产"
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("我的资产", toolbar.findViewById<TextView>(R.id.oi_toolbar_title_tv).text.toString())
    }

    /** A right item that names its action under "action" hands that action to the item callback when tapped. */
    @Test
    fun rightItemTapPassesItsAction() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val toolbar = ExtToolbar(activity)
        activity.setContentView(toolbar)
        val tapped = ArrayList<Any?>()
        toolbar.setItemCallback { _, _, _, action -> tapped.add(action) }

        toolbar.setRightItems(listOf(mapOf("action" to "openFund")))
        toolbar.findViewById<LinearLayout>(R.id.oi_toolbar_right_ll).getChildAt(0).performClick()

        assertEquals(listOf<Any?>("openFund"), tapped)
    }
}
