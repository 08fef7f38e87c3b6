package com.tencent.fennovex.share

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import androidx.core.content.FileProvider
import api.ShareHandler
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import opensdk.DouYinOpenSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.waitOnMain
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DouYinShareTest {

    /** The short-video app's scene: a video that the page hands over as base64 goes to the app's SDK
     * as a file of the app's file provider, with the page's text; the app's answer closes the
     * callback screen that the request names. */
    @Test
    fun videoGoesToTheShortVideoAppThroughTheFileProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DouYinOpenSdk.SHARED.clear()
        // FileProvider keeps each authority's roots in a static cache: drop earlier tests' cache dirs
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val config = mutableMapOf<String, Any>(
            "type" to "video", "title" to "Fund", "desc" to "Weekly", "imgUrl" to "https://www.a.example/cover.png",
            "videoUrl" to Base64.encodeToString(byteArrayOf(1, 2, 3), Base64.NO_WRAP),
        )

        ShareScene.douyin.operater.dispatchShare(activity, SharePanelItem("douyin", config), null)
        val end = System.currentTimeMillis() + 10_000
        while (DouYinOpenSdk.SHARED.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val request = DouYinOpenSdk.SHARED.single()
        assertEquals("Weekly", request.shareParam?.titleObject?.title)
        val uri = (request.mediaContent?.mMediaObject as VideoObject).mVideoPaths!!.single()
        assertTrue(uri.startsWith("content://${activity.packageName}.pic.provider/"))
        val video = File(activity.cacheDir, "shared_videos").listFiles()!!.single()
        assertEquals(listOf<Byte>(1, 2, 3), video.readBytes().toList())

        assertEquals(DouYinEntryActivity::class.java.name, request.callerLocalEntry)
        val answer = Intent().putExtra(ShareHandler.EXTRA_ERR_CODE, 0)
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity::class.java, answer).setup().get().isFinishing)
    }

    /** An intent that the short-video SDK cannot read closes the callback screen too. */
    @Test
    fun unreadableIntentClosesTheCallbackScreen() {
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity::class.java, Intent()).setup().get().isFinishing)
    }

    /** A picture that fails to load ends the share: no crash, nothing shared, the loading dialog closes. */
    @Test
    fun pictureThatFailsToLoadEndsTheShare() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DouYinOpenSdk.SHARED.clear()
        val config = mutableMapOf<String, Any>("type" to "picture", "title" to "Fund", "desc" to "Weekly", "imgUrl" to "http://127.0.0.1:9/cover.png")

        ShareScene.douyin.operater.dispatchShare(activity, SharePanelItem("douyin", config), null)
        waitOnMain { ShadowDialog.getLatestDialog()?.isShowing == false }

        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == false)
        assertTrue(DouYinOpenSdk.SHARED.isEmpty())
    }
}
