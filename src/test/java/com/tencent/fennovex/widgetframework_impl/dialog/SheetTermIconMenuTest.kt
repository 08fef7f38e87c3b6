/*
 * Checks the terms sheet under Robolectric: only the confirm option is set, with a listener that
 * records its tap, and the test shows the sheet, reads the confirm text and clicks it by view id.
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
class SheetTermIconMenuTest {

    /** With the terms box checked as shown, the confirm tap closes the sheet and reaches its listener. */
    @Test
    fun confirmWithCheckedTermsReachesListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val taps = ArrayList<String>()
        val menu = SheetTermIconMenu(activity)
            .setRightClicker(BaseDialog.ActionButton("同意并继续", object : BaseDialog.OnDialogClick {
                override fun onClick() { taps.add("confirm") }
            }))
        menu.show()
        // The terms box is never clicked, so this tap relies on the box's initial state.
        val confirm = menu.findViewById<TextView>(DialogViewIds.optionRight)
        assertEquals("同意并继续", confirm.text.toString())
        confirm.performClick()
        assertEquals(listOf("confirm"), taps)
        // isShowing turns false only if the click also dismissed the sheet, not just ran the
        // listener.
        assertFalse(menu.isShowing)
    }
}
