/*
 * Drives LCTPermission.request for the camera permission under Robolectric. The system request is
 * read from the shadow activity and the grant is faked on the shadow application. The result is
 * then fed by hand to the fragment tagged "permissions", and the callback values and a stored flag
 * are checked.
 */
package com.tencent.fennovex.widget.widget.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permissions.PermissionCallback
import storage.Storage

@RunWith(RobolectricTestRunner::class)
class LCTPermissionTest {

    /** A permission not yet held is asked of the system; once the user allows it, the caller hears "all granted" and the request is remembered. */
    @Test
    fun askedPermissionGrantedReachesCaller() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val granted = ArrayList<String>()
        var all = false
        // Each entry is a triple of permission, display label and an int; only the permission
        // string is checked below.
        LCTPermission().request(activity, listOf(Triple(Manifest.permission.CAMERA, "相机", 0)), object : PermissionCallback {
            override fun onGranted(permissions: List<String>, allOf: Boolean) {
                granted.addAll(permissions)
                all = allOf
            }
        })
        // Idling lets any posted work of the request run before the test reads what was asked of
        // the system.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // Granting on the shadow application makes later permission checks pass, but the result
        // still has to be delivered by hand below, since Robolectric does not call back by itself.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val asker: Fragment = activity.supportFragmentManager.findFragmentByTag("permissions")!!
        @Suppress("DEPRECATION")
        asker.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertEquals(listOf(Manifest.permission.CAMERA), granted)
        assertTrue(all)
        // The remembered request is read under "LCTPermission_" followed by the permission name.
        // The default false makes a missing entry fail the assertion.
        assertTrue(Storage.get().getBoolean("LCTPermission_" + Manifest.permission.CAMERA, false))
    }
}
