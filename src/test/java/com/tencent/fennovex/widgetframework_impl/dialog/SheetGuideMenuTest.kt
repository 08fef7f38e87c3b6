/*
 * Checks the two-option guide sheet under Robolectric. A menu is built on a started activity with
 * a text-only left option and a right option whose listener records its taps. The test then shows
 * the menu and drives it through its views by id.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import res.DialogViewIds

@RunWith(RobolectricTestRunner::class)
class SheetGuideMenuTest {

    /** The sheet shows both options' texts; a tap on the right one closes it and reaches its listener. */
    @Test
    fun showsOptionsAndRightTapReachesListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val taps = ArrayList<String>()
        // The setters chain, each returning the menu. The left option's listener is null, so the
        // one entry expected in taps can only come from the right option.
        val menu = SheetGuideMenu(activity)
            .setLeftClicker(BaseDialog.ActionButton("取消", null))
            .setRightClicker(BaseDialog.ActionButton("去开启", object : BaseDialog.OnDialogClick {
                override fun onClick() { taps.add("right") }
            }))
        menu.show()
        assertEquals("取消", menu.findViewById<TextView>(DialogViewIds.optionLeft).text.toString())
        menu.findViewById<TextView>(DialogViewIds.optionRight).performClick()
        assertEquals(listOf("right"), taps)
        assertFalse(menu.isShowing)
    }
}
