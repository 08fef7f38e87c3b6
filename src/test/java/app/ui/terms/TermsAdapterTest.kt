/*
 * Binds a single term row to TermsAdapter and clicks it. It checks that the callback, run once,
 * already reads areRequiredChecked() as true, so the checked state is set before the callback
 * fires.
 */
package app.ui.terms

import android.text.SpannableStringBuilder
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.fennovex.login.ViewIds
import com.tencent.fennovex.term.NoticeGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TermsAdapterTest {

    /** A tap on the one required term checks it, and the callback already sees all required terms checked. */
    @Test
    fun callbackSeesTheTappedState() {
        val seen = mutableListOf<Boolean>()
        // lateinit lets the callback refer to the adapter it is passed to; the callback runs only
        // on a click, after the assignment.
        lateinit var adapter: TermsAdapter
        adapter = TermsAdapter(arrayOf(NoticeGroup(SpannableStringBuilder("同意条款"), false, true))) {
            seen.add(adapter.areRequiredChecked())
        }
        val context = RuntimeEnvironment.getApplication()
        // The row carries views with the ids the holder looks up, so the holder can be built
        // without inflating a layout.
        val row = FrameLayout(context).apply {
            addView(ImageView(context).apply { id = ViewIds.viewCancel })
            addView(TextView(context).apply { id = ViewIds.viewContainer })
        }
        val holder = TermsAdapter.TermViewHolder(row)
        adapter.onBindViewHolder(holder, 0)

        // The click goes to the row itself, not to its inner views.
        row.performClick()

        assertEquals(listOf(true), seen)
    }
}
