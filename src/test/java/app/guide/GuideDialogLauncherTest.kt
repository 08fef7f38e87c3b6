/*
 * Shows a guide bar with GuideDialogLauncher inside a FrameLayout set as the activity's content,
 * then checks its views and the ids the listener receives for each tap. The main looper is idled
 * once so layout runs before the button's visible rect is measured. It is idled again for half a
 * second after the taps so the bar can be taken out of the container.
 */
package app.guide

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dialogconfig.DialogButtonHelper
import ok.DialogViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuideDialogLauncherTest {

    /** The guide bar shows in the page's container with its text and button; the button's tap reaches the caller as "confirm", the close icon's as "cancel", which takes the bar away. */
    @Test
    fun guideShowsInContainerAndReportsTaps() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val taps = ArrayList<String>()
        val dialog = GuideDialogLauncher.showGuideDialog(activity, "登录开启全新理财生活", "登录", 1,
            object : DialogButtonHelper.ButtonClickListener {
                override fun onButtonClick(id: String, actionId: Any?) {
                    taps.add(id)
                }
            }, container)

        assertTrue(dialog.isShowing)
        assertEquals(1, container.childCount)
        assertEquals("登录开启全新理财生活", container.findViewById<TextView>(DialogViewIds.guideMessage).text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        // getGlobalVisibleRect returns true only once the button has been laid out with a size on
        // screen, so the idle above is needed first.
        assertTrue(container.findViewById<View>(DialogViewIds.guideButton).getGlobalVisibleRect(Rect()))
        container.findViewById<TextView>(DialogViewIds.guideButton).performClick()
        container.findViewById<View>(DialogViewIds.close).performClick()
        // 500 ms of clock time lets posted and delayed work from the close tap run before the test
        // checks that the bar is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(listOf("confirm", "cancel"), taps)
        assertFalse(dialog.isShowing)
        assertEquals(0, container.childCount)
    }
}
