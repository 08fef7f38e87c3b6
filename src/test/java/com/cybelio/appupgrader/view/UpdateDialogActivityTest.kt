/*
 * Drives an app upgrade from start to finish under Robolectric, with the APK served by a local
 * back end. AppUpgrader is started from a plain activity. The intent it starts is taken from the
 * application's shadow, and UpdateDialogActivity is built from that intent. Clicking OK starts the
 * download, and the install intent and the saved file are then checked. The server stops in
 * finally, so a failed assertion still frees it.
 */
package com.cybelio.appupgrader.view

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cybelio.appupgrader.manager.AppUpgrader
import com.tencent.fennovex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.serveFile
import testutil.startAppBackend
import testutil.waitOnMain
import java.io.File
import java.security.MessageDigest

/** The upgrader opens its dialog; "update" downloads the APK, checks its MD5 and hands it to the installer. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogActivityTest {

    @Test
    fun updateDownloadsTheApkAndOpensTheInstaller() {
        val server = startAppBackend()
        testutil.forgetFileProviderRoots()
        try {
            val apk = "apk-bytes".toByteArray()
            server.serveFile("/files/lct.apk", apk)
            // This is the lowercase hex MD5 of the served bytes, with two digits per byte (a byte
            // 0x0a becomes "0a"), so the upgrader's check passes.
            val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
            val from = Robolectric.buildActivity(Activity::class.java).setup().get()
            AppUpgrader.Builder(from).setApkUrl(server.baseUrl() + "/files/lct.apk").setApkName("lct.apk")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setUpgraderTitle("New version")
                .setApkDescription("Faster").setApkMD5(md5).build().startUpgrade()

            // Robolectric only records startActivity calls, so the dialog activity must be built
            // by hand from the recorded intent.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val dialog = Robolectric.buildActivity(UpdateDialogActivity::class.java, started).setup().get()
            assertEquals("New version", dialog.findViewById<TextView>(R.id.appUpdateTitle).text.toString())
            dialog.findViewById<TextView>(R.id.appUpdateOk).performClick()

            var install: Intent? = null
            // The download finishes off the click, so waitOnMain polls until the dialog has
            // started an activity.
            waitOnMain { install = shadowOf(dialog).nextStartedActivity; install != null }
            assertEquals(Intent.ACTION_VIEW, install!!.action)
            assertEquals("application/vnd.android.package-archive", install!!.type)
            // The APK is saved under the name given to setApkName, in the external cache directory
            // of the activity that started the upgrade.
            assertEquals("apk-bytes", File(from.externalCacheDir, "lct.apk").readText())
        } finally {
            server.stop()
        }
    }
}
