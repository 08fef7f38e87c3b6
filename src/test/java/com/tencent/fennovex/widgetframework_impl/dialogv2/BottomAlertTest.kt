/*
 * Checks a bottom alert view hosted in a plain dialog. A DialogButtonHelper turns button taps into
 * ids for a listener; it is bound to the dialog it should close and to a config, then set as the
 * alert's listener. The alert is then built from a JSON style and shown.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2

import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.BottomAlert
import dialogconfig.DialogButtonHelper
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle
import ok.DialogViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomAlertTest {

    /** A bottom alert shows the style's title and confirm text; its confirm tap reaches the caller as "confirm" and closes the dialog. */
    @Test
    fun confirmTapReachesListenerAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val alert = BottomAlert(activity)
        val taps = ArrayList<String>()
        val helper = DialogButtonHelper(object : DialogButtonHelper.ButtonClickListener {
            override fun onButtonClick(id: String, actionId: Any?) {
                taps.add(id)
            }
        })
        val dialog = Dialog(activity)
        // The helper needs the dialog bound before the tap, since the last assertion expects the
        // confirm tap to close this very dialog.
        helper.bindDialog(dialog)
        helper.bindConfig(DialogConfig())
        alert.listener = helper
        // The style's title lands on the title view and its confirmBtn text on the rightAction
        // view, where the assertions below read them.
        alert.made(DialogConfig(), DialogStyle("""{"title":"首次使用","content":"加载完成","confirmBtn":"稍后回来"}"""))
        dialog.setContentView(alert)
        dialog.show()

        assertEquals("首次使用", alert.findViewById<TextView>(DialogViewIds.title).text.toString())
        val confirm = alert.findViewById<TextView>(DialogViewIds.rightAction)
        assertEquals("稍后回来", confirm.text.toString())
        confirm.performClick()
        assertEquals(listOf("confirm"), taps)
        assertFalse(dialog.isShowing)
    }
}
