/*
 * Checks that a floating view shown over the current activity is registered under its tag, fires
 * onShow and is attached to a window. It then checks that dismissing by tag removes the view from
 * the registry. Idling the main looper lets the show finish before the checks.
 */
package com.lzf.easyfloat

import android.app.Activity
import android.widget.TextView
import com.lzf.easyfloat.enums.ShowPattern
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class EasyFloatTest {
    @Test
    fun floatShownOnTheActivityIsFoundByTagUntilDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bubble = TextView(activity).apply { text = "audio" }
        var shown = false

        EasyFloat.with(activity)
            .setLayout(bubble)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setFloatTag("audio_bubble")
            .setFloatCallbacks { onShow { shown = true } }
            .show()
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(bubble, EasyFloat.getFloatView("audio_bubble"))
        assertTrue(shown && bubble.isAttachedToWindow)

        // The lookup right after dismiss runs with no idle in between.
        EasyFloat.dismiss("audio_bubble", true)
        assertNull(EasyFloat.getFloatView("audio_bubble"))
    }
}
