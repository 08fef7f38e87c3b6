/*
 * Drives the six-digit code field two ways, recording every change and completion through its
 * input listener. First, raw key events go straight into the view. Second, clicks go to a keypad
 * view wired to the field with setPwdView, whose buttons are looked up by resource name.
 */
package com.tencent.fennovex.widgetframework_impl.pwd

import android.view.KeyEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LCTPwdViewTest {

    /** Digits keyed in one by one; the sixth completes the code and a seventh is refused. */
    @Test
    fun sixDigitsCompleteTheCode() {
        val view = LCTPwdView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val changes = mutableListOf<String>()
        val completed = mutableListOf<String>()
        view.setInputListener(object : LCTPwdView.PwdInputListener {
            override fun onInputChanged(str: String) { changes.add(str) }
            override fun onPasswordComplete(str: String) { completed.add(str) }
        })
        for (digit in "1234567") {
            // Android's digit key codes run consecutively from KEYCODE_0, so '3' maps to KEYCODE_0
            // + 3, which is KEYCODE_3.
            val code = KeyEvent.KEYCODE_0 + (digit - '0')
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        assertEquals("123456", view.text.toString())
        assertEquals(listOf("123456"), completed)
        // Each accepted digit reports the whole text so far: the first change is "1", the second
        // "12".
        assertEquals("12", changes[1])
    }

    /** Taps on the keypad reach the code field: 1, 2, 3, then delete leaves 12. */
    @Test
    fun keypadTapsReachTheCodeField() {
        val context = RuntimeEnvironment.getApplication()
        val keys = LCTKeyView(context)
        val view = LCTPwdView(context)
        keys.setPwdView(view)
        for (name in listOf("1", "2", "3", "del")) {
            // Keypad ids are resolved by name at run time, e.g. "tenpay_keyboard_del" for delete;
            // getIdentifier returns 0 for a name it does not know.
            keys.findViewById<View>(context.resources.getIdentifier("tenpay_keyboard_$name", "id", context.packageName)).performClick()
        }
        assertEquals("12", view.text.toString())
    }
}
