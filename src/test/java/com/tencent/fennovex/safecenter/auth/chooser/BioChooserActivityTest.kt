package com.tencent.fennovex.safecenter.auth.chooser

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.voice.VoiceAdapter
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.IdRes
import java.util.concurrent.LinkedBlockingQueue

/** The biometric-pay chooser lists face, fingerprint and "off"; leaving it without a change answers 1000. */
@RunWith(RobolectricTestRunner::class)
class BioChooserActivityTest {
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    @Test
    fun leavingWithoutAChangeAnswersTheCancelCode() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = LinkedBlockingQueue<Int>()
        AppCoroutineScope.get().launch { results.add(BioChooserActivity.chooseBioAuth(from)) }
        var intent: Intent? = null
        repeat(100) { if (intent == null) { idle(); intent = shadowOf(from).nextStartedActivity } }
        val chooser = Robolectric.buildActivity(BioChooserActivity::class.java, intent).setup().get()

        val list = chooser.findViewById<RecyclerView>(IdRes.recyclerView)
        assertEquals(3, (list.adapter as VoiceAdapter).itemCount)
        chooser.onBackPressed()
        repeat(100) { if (results.isEmpty()) idle() }
        assertEquals(1000, results.poll())
    }
}
