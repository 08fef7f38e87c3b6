package com.tencent.fennovex.start

import android.app.Activity
import app.attrs2.TermConfirmManager
import app.config.ConfigCenter
import com.tencent.fennovex.term.TermChecker
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TermCheckerTest {

    /** The launcher's terms check passes on the user's agreement only; declining (and leaving at the second prompt) fails it. */
    @Test
    fun passesOnlyOnTheUsersAgreement() {
        // an earlier test's agreement stays in the key-value store and the manager; this app has none
        ConfigCenter.getInstance().remove("term_confirm")
        TermConfirmManager::class.java.getDeclaredField("confirmed").apply { isAccessible = true }
            .setBoolean(TermConfirmManager, false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(true, check(activity, "同意并继续"))
        assertEquals(false, check(activity, "不同意", "退出"))
    }

    private fun check(activity: Activity, vararg taps: String): Boolean? {
        var passed: Boolean? = null
        AppCoroutineScope.main.launch { passed = TermChecker.checkTermAndTag(activity) {} }
        AppRun.settle()
        for (text in taps) {
            assertTrue(text, AppRun.tap(AppRun.shownDialog().window!!.decorView, text))
        }
        return passed
    }
}
