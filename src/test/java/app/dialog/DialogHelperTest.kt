/*
 * Calls the suspending DialogHelper.showConfirm from a coroutine on the main dispatcher and checks
 * how the dialog ends that call: a tap on the confirm button resumes it with Ok, the back key with
 * Cancel, and in both cases the dialog closes. After launching, each test idles the main looper so
 * the dialog is shown, then gets it through ShadowDialog and finds its views by the
 * LayoutResources ids.
 */
package app.dialog

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.res.ids.LayoutResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {

    /** The confirm alert (AlertDialogCustom2 through AlertDialogHelper): shows its texts, and a tap on the confirm button resumes the caller with Ok and closes it. */
    @Test
    fun confirmTapAnswersOkAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: DialogResult? = null
        // Dispatchers.Main.immediate runs the coroutine without posting when already on the main
        // thread, as the test is, so showConfirm starts before launch returns and result is
        // written only when the call resumes.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            result = DialogHelper.showConfirm(activity, "权限申请", "请开启相机权限", "取消", "去开启")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请开启相机权限", dialog.findViewById<TextView>(LayoutResources.messageText).text.toString())
        // The confirm text is on the view with the negativeButton id, so that view is the button
        // tapped.
        val confirm = dialog.findViewById<Button>(LayoutResources.negativeButton)
        assertEquals("去开启", confirm.text.toString())

        confirm.performClick()
        // Idling runs the resumption queued on the main looper before result is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DialogResult.Ok, result)
        assertFalse(dialog.isShowing)
    }

    /** The back key cancels the confirm alert, and the caller resumes with Cancel instead of waiting forever. */
    @Test
    fun backKeyAnswersCancel() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: DialogResult? = null
        CoroutineScope(Dispatchers.Main.immediate).launch {
            result = DialogHelper.showConfirm(activity, "权限申请", "请开启相机权限", "取消", "去开启")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()

        dialog.onBackPressed()
        // Without this idle, result would still be null, because the Cancel resumption waits on
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DialogResult.Cancel, result)
        assertFalse(dialog.isShowing)
    }
}
