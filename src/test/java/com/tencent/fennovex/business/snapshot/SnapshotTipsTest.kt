/*
 * Tests the screenshot share tip against a local backend. The first test signs in, serves a share
 * template and a page list, and runs the business start task. It then fires the activity's screen
 * capture observer and expects a tip toast plus a share panel previewing the screenshot. The
 * second test checks that, with image access granted, a media store change leads to a query rather
 * than a denied answer. Teardown stops the tip helper before closing dialogs and pages. It then
 * drops the page list entry, restores the shared tracker, stops the server and signs out.
 */
package com.tencent.fennovex.business.snapshot

import android.Manifest
import android.app.Activity
import android.app.IScreenCaptureObserver
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.ConfigCenter
import app.lifecycle2.ActivityTracker2
import app.res.ids.StringResources
import app.system.ViewIds
import com.cybelio.preview.ZoomablePhotoViewer
import com.tencent.fennovex.business.snapshot.observers.SnapshotObserverByFileDelegate
import com.cybelio.widget.dialog.share.BottomShareDialog
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.helper.share.ShareConfig
import com.tencent.fennovex.pageentity_impl.mpweixin.MpWeixinWebViewActivity
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.BusiInitTask
import com.tencent.rdelivery.net.ServerUrlGenerator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import resources.R
import router2.ServiceLocator
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain
import java.io.File

/** The screenshot share tip, started by the business start task (BusiInitTask). */
@RunWith(RobolectricTestRunner::class)
class SnapshotTipsTest {
    /**
     * Started in the field initialiser, so each test instance gets its own server.
     */
    private val server = startAppBackend()
    private val tracker = ActivityTracker2.instance
    /**
     * Only the first test builds a page, so teardown closes it only when it is set.
     */
    private var page: ActivityController<MpWeixinWebViewActivity>? = null

    @After
    fun stop() {
        SnapshotTipsHelper.shutdown()
        ShadowDialog.getLatestDialog()?.dismiss()
        page?.pause()?.stop()?.destroy()
        // Removes the stored page-list path so a later test does not find a listed page.
        ConfigCenter.getKv("ConfigService").remove2("snapShotToastPages")
        ActivityTracker2.instance = tracker
        server.stop()
        signOut()
    }

    /** A screenshot of a listed page, signed in: the tip shows and the share panel opens on the screenshot. */
    @Test
    fun screenshotOfAListedPageShowsTheTipAndOpensTheSharePanel() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        // a tracker of this test's application (the singleton outlives earlier tests' applications)
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        signIn("10001")
        // The snapshot template holds a single feedback scene, which becomes the first share panel
        // item checked at the end.
        server.putConfig("globalShareConfig", """{"templates":{"snapshot":{"info":[{"scene":"feedback","config":{}}]}}}""")
        // The trailing slash is appended to the server's base URL before it becomes the config
        // fetcher's base.
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        // Blocks until the fetched config contains the snapshot template, so the share setup below
        // reads the served value.
        waitOnMain { config.getString("globalShareConfig", "").contains("snapshot") }
        // Clears the ShareConfig singleton so it is rebuilt from the config just fetched, not from
        // a copy made by an earlier test.
        ShareConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // the page list, as a downloaded config folder
        val url = "https://127.0.0.1/s/article"
        val pages = File(app.filesDir, "snapShotToastPages").apply { mkdirs() }
        // The folder holds a JSON array with the page URL, and the config entry below stores the
        // folder's path.
        File(pages, "snapShotToastPages.json").writeText("""["$url"]""")
        ConfigCenter.getKv("ConfigService").putString2("snapShotToastPages", pages.path)
        // The start task runs here with the sign-in, config and page list already in place.
        runBlocking { BusiInitTask().doOnCreate(app) }

        // url and page_scheme both equal the listed URL, so the page matches the list.
        page = Robolectric.buildActivity(MpWeixinWebViewActivity::class.java, Intent().putExtra("url", url).putExtra("page_scheme", url)).setup()
        // the system tells the screen's capture observer, as it does on a screenshot (API 34+)
        val handler = Activity::class.java.getDeclaredField("mScreenCaptureCallbackHandler").apply { isAccessible = true }.get(page!!.get())
        (handler.javaClass.getDeclaredField("mObserver").apply { isAccessible = true }.get(handler) as IScreenCaptureObserver).onScreenCaptured()
        // The share panel opens after the tip, so once the panel is up the toast below already
        // exists.
        waitOnMain { ShadowDialog.getLatestDialog() is BottomShareDialog }

        val tip = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ViewIds.TOAST_TEXT)
        assertEquals(app.getString(StringResources.snapshotTip), tip.text.toString())
        val panel = ShadowDialog.getLatestDialog() as BottomShareDialog
        // the screenshot is previewed above the items
        assertTrue(views(panel.window!!.decorView).any { it is ZoomablePhotoViewer })
        val items = panel.findViewById<ViewGroup>(R.id.flex_items)
        // The first item's title is the one for the single feedback scene in the served template.
        assertEquals("反馈专区", items.getChildAt(0).findViewById<TextView>(R.id.item_title).text.toString())
    }

    /** Before API 34 a new picture in the media store is read when the user granted storage access (no calendar access). */
    @Test
    fun newPictureIsReadWithStorageAccess() {
        val app = RuntimeEnvironment.getApplication()
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // Only image access is granted, which the method comment calls storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val results = mutableListOf<Boolean>()
        val observer = SnapshotObserverByFileDelegate()
        // Records every found flag the observer reports; a denial would add an entry.
        observer.onMessage { _, found -> results.add(found) }
        try {
            app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
            // Delivers the change notification to the observer on the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            // no "no permission" answer: the media store is queried (it holds no picture here)
            assertEquals(emptyList<Boolean>(), results)
        } finally {
            // Inside finally, so the observer is closed and the screen destroyed even if the
            // assertion fails.
            observer.onClose()
            screen.pause().stop().destroy()
        }
    }

    /**
     * Lists the view and all its descendants in pre-order, so the test can look for the photo
     * viewer anywhere in the dialog.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
