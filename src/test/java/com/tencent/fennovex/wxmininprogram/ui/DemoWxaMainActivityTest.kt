/*
 * Starts the runtime's debug screen through a Robolectric controller and finds its preference rows
 * by tag. The test checks the version row, then that a click on the debug-IP row flips both the
 * runtime flag and the row's checkbox.
 */
package com.tencent.fennovex.wxmininprogram.ui

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.fennovex.wxmininprogram.DemoAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DemoWxaMainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own controller, torn down in
     * close().
     */
    private val controller = Robolectric.buildActivity(
        DemoWxaMainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DemoWxaMainActivity::class.java)
    )

    @After
    fun close() {
        controller.pause().stop().destroy()
        // The flag is read through DemoAPI.sdk() rather than from the screen, so it is set back to
        // false after each test.
        DemoAPI.sdk().getDebugApi().setIsDebugIP(false)
    }

    /** The debug screen shows the runtime's version, and its debug-IP switch turns the runtime's debug IP use on. */
    @Test
    fun debugIpSwitchReachesRuntime() {
        val activity = controller.setup().get()
        val version = activity.window.decorView.findViewWithTag<LinearLayout>("pref_runtime_sdk_version")
        // Child 1 of the row is its value text: the SDK version followed by a space and more text.
        assertTrue((version.getChildAt(1) as TextView).text.startsWith(DemoAPI.sdk().getSDKVersion() + " "))

        val row = activity.window.decorView.findViewWithTag<LinearLayout>("pref_key_set_is_debug_ip")
        row.performClick()

        assertTrue(DemoAPI.sdk().getDebugApi().getIsDebugIP())
        assertTrue((row.getChildAt(1) as CheckBox).isChecked)
        assertEquals(View.VISIBLE, version.getChildAt(1).visibility)
    }
}
