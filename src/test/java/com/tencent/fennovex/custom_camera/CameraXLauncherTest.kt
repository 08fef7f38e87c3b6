package com.tencent.fennovex.custom_camera

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.content.Intent
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import testutil.PageBridge
import testutil.initRouter
import com.tencent.fennovex.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** A web page's showCustomCamera opens the camera over the page's screen; a capture, shown with a confirm button, once confirmed, comes back to the page and the camera closes. */
@RunWith(RobolectricTestRunner::class)
class CameraXLauncherTest {

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun captureReturnsThePhotoToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        cameras.addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        initRouter(app)
        val screen = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/kyc")).setup()
        val activity = screen.get()
        val web = PageBridge(activity)
        web.call("showCustomCamera", """{"data":{"configs":[{"identifier":"idcard","title":"ID card"}]},"_dscbstub":"cb1"}""")
        shadowOf(Looper.getMainLooper()).idle()

        val camera = activity.supportFragmentManager.fragments.filterIsInstance<CameraXFragment>().single()
        val shutter = camera.requireView().findViewById<View>(R.id.bottomCenterButton)
        shutter.performClick()
        waitUntil { camera.requireView().findViewById<View>(R.id.photoView).visibility == View.VISIBLE }
        val photos = File(activity.cacheDir, "custom_camera_images").listFiles()!!
        assertEquals(1, photos.size)
        assertTrue(photos[0].length() > 0)
        // The confirm button shows the check icon over the capture button's rings.
        assertTrue((shutter.background as LayerDrawable).getDrawable(2) is BitmapDrawable)

        shutter.performClick()
        val result = web.answer("cb1")
        assertEquals(0, result.getInt("retcode"))
        assertEquals(1, result.getJSONObject("data").getJSONArray("images").length())
        assertEquals("idcard", result.getJSONObject("data").getString("index"))
        assertTrue(activity.supportFragmentManager.fragments.none { it is CameraXFragment })
        screen.pause().stop().destroy()
    }

    /** A default tab index past the page's tabs still lets a capture be confirmed and returned. */
    @Test
    fun captureWithADefaultIndexPastTheTabsIsReturned() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        initRouter(app)
        val screen = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/kyc")).setup()
        val activity = screen.get()
        val web = PageBridge(activity)
        // The page's camera calls are throttled to one a wall-clock second, so this waits past the other test's call.
        Thread.sleep(1_100)
        web.call("showCustomCamera", """{"data":{"defaultIndex":1,"configs":[{"identifier":"idcard","title":"ID card"}]},"_dscbstub":"cb2"}""")
        shadowOf(Looper.getMainLooper()).idle()

        val camera = activity.supportFragmentManager.fragments.filterIsInstance<CameraXFragment>().single()
        val shutter = camera.requireView().findViewById<View>(R.id.bottomCenterButton)
        shutter.performClick()
        waitUntil { camera.requireView().findViewById<View>(R.id.photoView).visibility == View.VISIBLE }
        shutter.performClick()
        val result = web.answer("cb2")
        assertEquals(0, result.getInt("retcode"))
        assertEquals(1, result.getJSONObject("data").getJSONArray("images").length())
        screen.pause().stop().destroy()
    }
}
