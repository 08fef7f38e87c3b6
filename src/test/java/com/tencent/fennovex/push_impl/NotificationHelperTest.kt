/*
 * Follows NotificationHelper.requestNotfiyPermission through each point where it waits: the
 * explanation sheet, the system permission request, and the result handed back to its helper
 * fragment. The finished flag is set only after the suspend call returns, so at each step it shows
 * whether the coroutine is still waiting.
 */
package com.tencent.fennovex.push_impl

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import res.DialogViewIds

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {

    /** On Android 13+ the request waits on the explanation sheet, asks the system for POST_NOTIFICATIONS once allowed, and returns after the user grants it. */
    @Test
    fun notificationRequestWaitsForTheUsersAnswer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var finished = false
        AppCoroutineScope.main.launch {
            NotificationHelper.requestNotfiyPermission(activity)
            finished = true
        }
        // Runs the coroutine until it suspends on the explanation sheet.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(finished)

        // The sheet's right-hand option lets the request go on to the system.
        ShadowDialog.getLatestDialog().findViewById<TextView>(DialogViewIds.optionRight).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(finished)

        // The permission is granted in the shadow first, so any check of it after the result
        // agrees with the answer.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The helper adds a fragment tagged "permissions" to make the request; the test hands the
        // result to it directly, because Robolectric shows no system dialog to answer.
        val asker: Fragment = activity.supportFragmentManager.findFragmentByTag("permissions")!!
        @Suppress("DEPRECATION")
        asker.onRequestPermissionsResult(1, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(finished)
    }
}
