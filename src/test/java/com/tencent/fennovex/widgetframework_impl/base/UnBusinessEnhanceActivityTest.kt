/*
 * Tests UnBusinessEnhanceActivity through a small subclass. A counter in onUiModeChanged shows how
 * many configuration changes the base treats as a light/dark switch. A landscape-qualified test
 * dispatches IME insets to the content view and checks that its bottom padding follows the
 * keyboard.
 */
package com.tencent.fennovex.widgetframework_impl.base

import android.content.res.Configuration
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class UnBusinessEnhanceActivityTest {

    /**
     * The subclass only counts onUiModeChanged calls; the base class decides when to make them.
     */
    class Page : UnBusinessEnhanceActivity() {
        var uiModeChanges = 0

        override fun onUiModeChanged(newConfig: Configuration) {
            uiModeChanges++
        }
    }

    /** The page base reports a switch between light and dark once, and ignores other configuration changes. */
    @Test
    fun darkModeSwitchIsReportedOnce() {
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        val switched = Configuration(page.resources.configuration)
        // Flips whatever night mode the start configuration has, so the test holds whether the run
        // starts light or dark. For example, starting from UI_MODE_NIGHT_NO, the new uiMode is
        // NIGHT_YES or TYPE_NORMAL.
        val wasNight = switched.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        switched.uiMode = (if (wasNight) Configuration.UI_MODE_NIGHT_NO else Configuration.UI_MODE_NIGHT_YES) or
            Configuration.UI_MODE_TYPE_NORMAL

        // The first call changes only the night bits and must count. The second keeps that uiMode
        // and changes only fontScale, so the count must stay at 1.
        page.onConfigurationChanged(switched)
        page.onConfigurationChanged(Configuration(switched).apply { fontScale = 1.3f })

        assertEquals(1, page.uiModeChanges)
    }

    /** In landscape the page's content rises with the keyboard and comes back down when it closes. */
    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    fun contentComesBackDownWhenTheKeyboardCloses() {
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        val content = page.findViewById<View>(android.R.id.content)
        // Builds insets holding only an IME bottom inset of the given height and dispatches them
        // straight to the content view, with no real keyboard.
        fun keyboard(height: Int) = ViewCompat.dispatchApplyWindowInsets(content, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, height)).build())

        // Trace: a 300 px IME inset gives paddingBottom 300; an inset of 0 must bring it back to 0
        // rather than leave the earlier 300.
        keyboard(300)
        assertEquals(300, content.paddingBottom)
        keyboard(0)
        assertEquals(0, content.paddingBottom)
    }
}
