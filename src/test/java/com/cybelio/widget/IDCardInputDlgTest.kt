/*
 * Drives the ID-card input dialog through its on-screen keys, with a strategy lambda that judges
 * each complete entry. The strategy returns a Triple: code 0 with a result pair accepts the entry,
 * and any other code with a message rejects it. The tests check that only an accepted entry
 * reaches onPasswordComplete. Dispatchers.Unconfined starts the check inside the clicking call,
 * and idling the main looper runs the UI work it queues.
 */
package com.cybelio.widget

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import app.resources.IdRes
import app.resources2.ResultCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.assertOnScreen

@RunWith(RobolectricTestRunner::class)
class IDCardInputDlgTest {
    @Test
    fun keypadEntryIsCheckedByTheStrategyAndOnlyAnAcceptedOneCompletes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var done: String? = null
        val dialog = IDCardInputDlg(activity, 0, "验证身份", "请输入", 2,
            { pwd -> if (pwd == "1234") Triple(0, "", Pair("id", pwd)) else Triple(1, "号码不对", null) },
            Dispatchers.Unconfined,
            object : ResultCallback {
                override fun onPasswordComplete(pwd: String, result: Pair<*, *>) { done = pwd }
                override fun cancel() {}
            })
        dialog.show()
        assertOnScreen(dialog.findViewById(IdRes.closeButton))
        // Clicks each key view in order, then idles the main looper so queued UI work runs before
        // the next assertion.
        fun type(vararg keys: Int) {
            keys.forEach { dialog.findViewById<TextView>(it).performClick() }
            shadowOf(Looper.getMainLooper()).idle()
        }

        // 4321 is not 1234, so the strategy rejects it. Nothing completes, and the rejection
        // message appears in subTextView.
        type(IdRes.key4, IdRes.key3, IdRes.key2, IdRes.key1)
        assertNull(done)
        assertEquals("号码不对", dialog.findViewById<TextView>(IdRes.subTextView).text.toString())

        // Moves the main looper's clock on by two seconds, which runs work delayed by up to that
        // long, before the second entry.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        type(IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4)
        assertEquals("1234", done)
    }

    @Test
    fun closingWhileTheCheckRunsEndsTheDialogOnlyAsCancelled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Left uncompleted, so the check is still suspended when close is clicked.
        val check = CompletableDeferred<Triple<Int, String, Pair<*, *>?>>()
        val outcomes = mutableListOf<String>()
        val dialog = IDCardInputDlg(activity, 0, "验证身份", "请输入", 2, { check.await() },
            Dispatchers.Unconfined,
            object : ResultCallback {
                override fun onPasswordComplete(pwd: String, result: Pair<*, *>) { outcomes += "done" }
                override fun cancel() { outcomes += "cancel" }
            })
        dialog.show()
        listOf(IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4).forEach { dialog.findViewById<TextView>(it).performClick() }
        shadowOf(Looper.getMainLooper()).idle()

        // Close is clicked while check.await() is suspended. Completing the check afterwards with
        // an accepting answer must not produce a completion.
        dialog.findViewById<ImageView>(IdRes.closeButton).performClick()
        check.complete(Triple(0, "", Pair("id", "1234")))
        shadowOf(Looper.getMainLooper()).idle()
        // Only cancel is recorded: the late acceptance adds no "done".
        assertEquals(listOf("cancel"), outcomes)
    }
}
