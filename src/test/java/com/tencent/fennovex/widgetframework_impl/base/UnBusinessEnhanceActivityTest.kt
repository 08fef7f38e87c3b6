package com.tencent.fennovex.widgetframework_impl.base

import android.content.res.Configuration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnBusinessEnhanceActivityTest {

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
        val wasNight = switched.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        switched.uiMode = (if (wasNight) Configuration.UI_MODE_NIGHT_NO else Configuration.UI_MODE_NIGHT_YES) or
            Configuration.UI_MODE_TYPE_NORMAL

        page.onConfigurationChanged(switched)
        page.onConfigurationChanged(Configuration(switched).apply { fontScale = 1.3f })

        assertEquals(1, page.uiModeChanges)
    }
}
