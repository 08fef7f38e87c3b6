/*
 * Exercises KeyboardHeightProviderFactory on Robolectric's default SDK. create must return the
 * insets-based provider. After startListening, each IME inset dispatched on the root view gives
 * one report of height, open flag and landscape flag.
 */
package com.tencent.fennovex.widget.base.page.widget.keyboard

import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import listeners.PageSwitchListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyboardHeightProviderFactoryTest {

    /** On a current SDK the factory picks the insets provider, which reports the IME height. */
    @Test
    fun imeInsetsAreReportedAsKeyboardHeight() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val reports = mutableListOf<Triple<Int, Boolean, Boolean>>()
        // Each callback is stored as a triple, so order and exact values can be compared in one
        // assertion.
        val provider = KeyboardHeightProviderFactory.create(activity, root, PageSwitchListener { h, open, land ->
            reports.add(Triple(h, open, land))
        }, true)
        assertTrue(provider is WindowInsetsKeyboardHeightProvider)
        // Listening starts before any insets are sent, so both dispatches below can reach the
        // listener.
        provider.startListening()

        fun ime(bottom: Int) = ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, bottom)).build())
        ime(800)
        ime(0)
        // Trace: an 800 px bottom IME inset gives (800, true, false), and 0 gives (0, false,
        // false); the default portrait screen keeps the landscape flag false both times.
        assertEquals(listOf(Triple(800, true, false), Triple(0, false, false)), reports)
    }
}
