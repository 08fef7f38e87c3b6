/*
 * Shows a KLoading dialog on a plain activity, checks that its title view holds the text given to
 * setLoadingText, then dismisses it.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import res.DialogViewIds

@RunWith(RobolectricTestRunner::class)
class KLoadingTest {

    /** The upgrader's download spinner: shown with its text, dismissed when the request ends. */
    @Test
    fun showsItsTextAndDismisses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The text is set before show, and the chained result is used as the dialog instance from
        // here on.
        val loading = KLoading(activity).setLoadingText("下载中")
        loading.show()
        assertTrue(loading.isShowing)
        // The title is read after show, from the dialog's own view tree.
        assertEquals("下载中", loading.findViewById<TextView>(DialogViewIds.titleText).text.toString())
        loading.dismiss()
        assertFalse(loading.isShowing)
    }
}
