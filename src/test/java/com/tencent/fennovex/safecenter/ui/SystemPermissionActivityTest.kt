/*
 * Opens the permission status page through the router and reads the rows that its RecyclerView
 * lays out. The test grants only the camera permission, so the expected states differ by row: the
 * camera row must show the granted label and the microphone row the not-granted label. The test
 * then searches the toolbar's text views for the app's name.
 */
package com.tencent.fennovex.safecenter.ui

import org.junit.Rule
import testutil.AppBackendRule
import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permissionres.IdResources
import router2.RouterInitializer
import router2.ServiceLocator
import testutil.idleMain as idle
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import testutil.assertOnScreen

/** The permission status page (/systemPermission/main), titled with the app's name, lists storage, camera, location, microphone and notifications with their grant state. */
@RunWith(RobolectricTestRunner::class)
class SystemPermissionActivityTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After
    fun logout() {
        signOut()
    }

    @Test
    fun listsEachPermissionWithItsState() {
        val app = RuntimeEnvironment.getApplication()
        // Sets up the router so that ServiceLocator can resolve the path "/systemPermission/main".
        RouterInitializer.init(app, false, null)
        signIn("60001")
        // Grants only CAMERA; every other permission stays ungranted in the shadowed application.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A plain started activity that serves as the context the route starts from.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        ServiceLocator.startActivity(from, "/systemPermission/main", Bundle(), null)
        // Takes the intent that the route started, so the page is built as the router would open
        // it.
        val intent = nextStarted(from)
        val page = Robolectric.buildActivity(SystemPermissionActivity::class.java, intent).setup().get()
        idle()
        // the toolbar's back icon
        assertOnScreen(page.findViewById(com.tencent.fennovex.R.id.oi_toolbar_left_iv))
        val list = page.findViewById<RecyclerView>(IdResources.recycleView)
        // A RecyclerView creates its row views only after measure and layout; without these calls
        // childCount would be 0. 1000 by 2000 is tall enough for all five rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)

        // Pairs each row's title text with its status text.
        val rows = (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(IdResources.permissionTitle).text.toString() to
                row.findViewById<TextView>(IdResources.permissionStatus).text.toString()
        }
        assertEquals(5, rows.size)
        // The camera row (granted above) must show the granted label, and the recording row the
        // not-granted label.
        assertEquals("已授权", rows.first { it.first.startsWith("相机") }.second)
        assertEquals("未授权", rows.first { it.first.startsWith("录音") }.second)
        // Collects the text of every TextView under a view, depth first, so the toolbar's title is
        // found without knowing its id.
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        assertTrue(texts(page.findViewById(IdResources.toolbar)).contains("腾讯理财通"))
    }
}
