package com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol

import android.content.Intent
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotificationEntriesTest {

    /** The notification's tap target is declared and closes at once, leaving the app's task in front. */
    @Test
    fun tapTrampolineFinishesOnCreate() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, AutoFinishActivity::class.java)
        assertTrue(app.packageManager.queryIntentActivities(intent, 0).isNotEmpty())
        val activity = Robolectric.buildActivity(AutoFinishActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }

    /** The cover file that the notification saves is handed out under the authority it asks for. */
    @Test
    fun coverFileIsServedUnderTheNotificationsAuthority() {
        val app = RuntimeEnvironment.getApplication()
        testutil.forgetFileProviderRoots()
        val file = File(app.cacheDir, "livecover/livecover.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val uri = FileProvider.getUriForFile(app, app.packageName + ".floatwindow.musiccontrol.provider", file)
        assertEquals("content://com.tencent.fennovex.floatwindow.musiccontrol.provider/cache/livecover/livecover.png", uri.toString())
        assertEquals("image/png", app.contentResolver.getType(uri))
    }
}
