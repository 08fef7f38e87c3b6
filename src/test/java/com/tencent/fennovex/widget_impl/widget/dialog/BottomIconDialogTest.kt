/*
 * Two tests of BottomIconDialog built through its Builder. One finds item views by tag in the
 * dialog's decor tree and checks a label's text and visibility and the tag reported on a tap. The
 * other checks that dismiss keeps the dialog showing until the slide time has passed. Both idle
 * the main looper after show, so posted layout work has run before views are read.
 */
package com.tencent.fennovex.widget_impl.widget.dialog

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.fennovex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import widgetres.IdRes

@RunWith(RobolectricTestRunner::class)
class BottomIconDialogTest {

    /**
     * Depth-first search by tag, parent before children: returns the first view whose tag equals
     * the given Int. The comparison uses equals on the boxed tag, so a tag set as 1 matches 1. A
     * leaf or subtree without a match gives null.
     */
    private fun withTag(view: View, tag: Int): View? = if (view.tag == tag) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withTag(g.getChildAt(it), tag) } }

    /** The share sheet: items laid out in their rows, each showing its own label; a tap hands the item (by its tag) to the listener. */
    @Test
    fun tapOnAnItemReportsItsTag() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tapped = mutableListOf<Any?>()
        val builder = BottomIconDialog.Builder(activity)
        // The third argument, 1 here and 2 below, is the tag that withTag searches for and the
        // listener reports.
        builder.addItem(BottomIconDialog.Item(R.drawable.share_wechat_friend, "微信好友", 1, 0, "分享到"))
        builder.addItem(BottomIconDialog.Item(R.drawable.share_save_picture, "保存图片", 2, 1, "其他"))
        // The listener records the tapped view's tag and closes without the animation, so
        // isShowing is already false without extra idling.
        builder.setListener2(object : BottomIconDialog.OnItemClickListener {
            override fun onItemClick(dialog: BottomIconDialog, v: View) { tapped.add(v.tag); dialog.dismissWithoutAnimation() }
        }).buildContent().show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Scoping the lookup to the tag-1 item picks this item's title among views that may share
        // the same id.
        val label = withTag(dialog.window!!.decorView, 1)!!.findViewById<TextView>(IdRes.title)
        assertEquals("微信好友", label.text.toString())
        // getGlobalVisibleRect returns true only if some part of the label is visible, so a label
        // laid out with no visible area fails here.
        assertTrue(label.getGlobalVisibleRect(Rect()))
        // The click goes to the icon inside the tag-2 item, and the listener is expected to report
        // 2, the tag of the item that owns that icon.
        withTag(dialog.window!!.decorView, 2)!!.findViewById<View>(IdRes.icon).performClick()
        assertEquals(listOf<Any?>(2), tapped)
        assertFalse(dialog.isShowing)
    }

    /** Closing the share sheet slides its panel down first; the dialog closes when the 200 ms slide ends. */
    @Test
    fun dismissSlidesThePanelOutBeforeClosing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val builder = BottomIconDialog.Builder(activity)
        builder.addItem(BottomIconDialog.Item(R.drawable.share_wechat_friend, "微信好友", 1, 0, "分享到"))
        builder.buildContent().show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()

        // dismiss starts the slide instead of closing, so the dialog is still showing right after
        // the call.
        dialog.dismiss()
        assertTrue(dialog.isShowing)
        // 300 ms of looper time covers the 200 ms slide with margin, after which the dialog must
        // have closed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertFalse(dialog.isShowing)
    }
}
