/*
 * Drives the picture panel the way a web page would. A showPicturePanel call on the external web
 * screen's bridge answers retcode 0 and then adds PicturePanelFragment, with one tab per picture
 * titled by imgTitle. Tapping a share-panel button by its scene sends the shown picture's bytes as
 * an image message or inserts it into the media store. After the activity is recreated, the panel
 * comes back with the same tabs. The helpers poll with waitOnMain because each step completes only
 * after main-thread work.
 */
package app.share3

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import app.picture.panel.PicturePanelFragment
import app.resources.ViewIds
import com.google.android.material.tabs.TabLayout
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.PageBridge
import testutil.waitOnMain
import widgetres.IdRes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PictureShareHandlerTest {

    /** A web page's showPicturePanel (the picturePanel share scene) opens the panel over its screen with a tab per picture; its buttons share and save the picture shown. */
    @Test
    fun pageCallOpensThePanelOverTheWebScreen() {
        // setup takes the web screen, opened on a local url, through create, start and resume.
        val controller = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/page")).setup()
        try {
            val activity = controller.get()
            val web = PageBridge(activity)
            // A real 4x4 PNG in the cache dir, so that the shared image bytes can be compared with
            // the file's bytes.
            val picture = File(activity.cacheDir, "1.png").apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
            // _dscbstub names the callback, and answer("cb1") reads what the page would receive
            // under that id.
            web.call("showPicturePanel", """{"data":{"info":[{"imgUrl":"file://$picture","imgTitle":"one"},
                {"imgUrl":"https://img/2.png","imgTitle":"two"}]},"_dscbstub":"cb1"}""")
            assertEquals(0, web.answer("cb1").getInt("retcode"))
            fun titles(a: ExternalWebViewActivity): List<String>? {
                // Returns null until the fragment exists and its view holds the tab layout, so
                // waitOnMain can poll on it.
                val panel = a.supportFragmentManager.findFragmentByTag("PicturePanelFragment") as PicturePanelFragment? ?: return null
                val tabs = panel.view?.findViewById<TabLayout>(ViewIds.tabLayout) ?: return null
                return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
            }
            waitOnMain { titles(activity) != null }
            assertEquals(listOf("one", "two"), titles(activity))

            // Each button is found inside the share panel by a tag equal to its scene's ordinal,
            // and the click goes to its icon view.
            fun tap(scene: ShareScene) = activity.findViewById<View>(ViewIds.sharePanel).findViewWithTag<View>(scene.ordinal).findViewById<View>(IdRes.icon).performClick()
            // SENT is cleared first so that single() sees only the message from this tap.
            WXAPIFactory.SENT.clear()
            tap(ShareScene.appMessage)
            waitOnMain { WXAPIFactory.SENT.isNotEmpty() }
            assertArrayEquals(picture.readBytes(), ((WXAPIFactory.SENT.single() as SendMessageToWX.Req).message.mediaObject as WXImageObject).imageData)
            // The read-images permission is granted before the save tap, because saving is checked
            // only with it held.
            shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            tap(ShareScene.savePicture)
            val saved = shadowOf(activity.contentResolver).insertStatements
            waitOnMain { saved.isNotEmpty() }
            // The display name must be sample_lct_img_ followed by digits and .jpg, for example
            // sample_lct_img_123.jpg.
            assertTrue(saved.single().contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("sample_lct_img_\\d+\\.jpg")))

            // A recreated page (rotation, night mode) restores the panel with its pictures.
            val recreated = controller.recreate().get()
            waitOnMain { titles(recreated) != null }
            assertEquals(listOf("one", "two"), titles(recreated))
        } finally {
            // Pause, stop and destroy run even when an assertion fails, so the activity does not
            // outlive the test.
            controller.pause().stop().destroy()
        }
    }
}
