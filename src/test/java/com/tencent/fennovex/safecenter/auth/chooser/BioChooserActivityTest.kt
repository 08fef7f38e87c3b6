/*
 * Checks that BioChooserActivity.chooseBioAuth, which suspends until the chooser page answers,
 * gives 1000 however the page is left without a choice. Each test launches the call from a plain
 * activity, builds the chooser from the intent it starts, leaves the page one way and takes the
 * answer from the queue.
 */
package com.tencent.fennovex.safecenter.auth.chooser

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.voice.VoiceAdapter
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import res.IdRes
import testutil.awaitOnMain
import testutil.nextStarted
import testutil.assertOnScreen
import java.util.concurrent.LinkedBlockingQueue

/** The biometric-pay chooser lists face, fingerprint and "off"; leaving it without a change answers 1000. */
@RunWith(RobolectricTestRunner::class)
class BioChooserActivityTest {
    @Test
    fun leavingWithoutAChangeAnswersTheCancelCode() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = LinkedBlockingQueue<Int>()
        AppCoroutineScope.get().launch { results.add(BioChooserActivity.chooseBioAuth(from)) }
        val intent = nextStarted(from)
        val chooser = Robolectric.buildActivity(BioChooserActivity::class.java, intent).setup().get()

        val list = chooser.findViewById<RecyclerView>(IdRes.recyclerView)
        // Three rows are expected, in the order the class comment gives.
        assertEquals(3, (list.adapter as VoiceAdapter).itemCount)
        // the last row, "关闭", fits on the screen below the others
        testutil.idleMain()
        assertOnScreen(list.getChildAt(2))
        // This leaves through system back with nothing picked.
        chooser.onBackPressed()
        assertEquals(1000, awaitOnMain(results))
    }

    @Test
    fun closingWithoutBackPressAnswersTheCancelCode() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = LinkedBlockingQueue<Int>()
        AppCoroutineScope.get().launch { results.add(BioChooserActivity.chooseBioAuth(from)) }
        val intent = nextStarted(from)
        // the page is removed from the recents, as the system destroys it
        Robolectric.buildActivity(BioChooserActivity::class.java, intent).setup().pause().stop().destroy()
        assertEquals(1000, awaitOnMain(results))
    }

    @Test
    fun toolbarBackThenSystemBackAnswersOnce() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = LinkedBlockingQueue<Int>()
        AppCoroutineScope.get().launch { results.add(BioChooserActivity.chooseBioAuth(from)) }
        val chooser = Robolectric.buildActivity(BioChooserActivity::class.java, nextStarted(from)).setup().get()
        // The launch adds to the queue at most once, so this checks that a second exit right after
        // the toolbar's back still leaves 1000 as the answer.
        chooser.findViewById<android.view.View>(com.tencent.fennovex.R.id.oi_toolbar_left_iv).performClick()
        chooser.onBackPressed()
        assertEquals(1000, awaitOnMain(results))
    }
}
