package app.termcheck

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.ConfigCenter
import com.tencent.fennovex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The term check shows the privacy dialog and holds until the user agrees, which is stored. */
@RunWith(RobolectricTestRunner::class)
class TermCheckTaskTest {

    /** The confirmation lives in the store that the app's start reads too, which outlives a test. */
    @After
    fun forgetTheConfirmation() {
        ConfigCenter.getInstance().putBoolean("term_confirm", false)
    }

    @Test
    fun agreeingInTheTermsDialogConfirmsTheTerms() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val task = TermCheckTask(activity)
        assertFalse(task.isTermConfirmed())

        task.start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("温馨提示", dialog.findViewById<TextView>(R.id.alert2_title).text.toString())
        val agree = dialog.findViewById<Button>(R.id.alert2_negative)
        assertEquals("同意并继续", agree.text.toString())

        agree.performClick()
        assertTrue(task.isTermConfirmed())
        assertFalse(dialog.isShowing)
    }
}
