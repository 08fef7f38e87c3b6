/*
 * Checks that one click event is turned into a single ping URL built from the ReportInfo set on
 * MTALikeReporter. The fake info records each URL instead of sending it, and the after hook clears
 * reportInfo so later tests start without it.
 */
package com.tencent.fennovex.statistics

import android.provider.Settings
import app.common2.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {
    /**
     * Each URL passed to the fake info's send, in order.
     */
    private val sent = mutableListOf<String>()

    private val info = object : MTALikeReporter.Companion.ReportInfo() {
        override val uin = "10001"
        override val userId = "10001"
        override val deviceId = "dev-1"
        override val channel = "c1"
        override val channelOrigin = "c0"
        override val appVersion = "3.7.5"
        override val brand = "brand"
        override val brandVersion = "model"
        override val systemVersion = "15"
        override val os = "android"
        override val sessionKey = "s1"
        override val from = "push"
        override val fromChannel = "ofeed"
        override val referrer: String? = null
        override fun send(url: String) { sent += url }
    }

    @After fun reset() { MTALikeReporter.reportInfo = null }

    @Test
    fun aClickEventIsPingedThroughTheReportInfoThatTheLaunchReportsSet() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        MTALikeReporter.reportInfo = info

        EventReporter.reportEvent("lct://home", "home", "click", "/app/home", null)

        assertEquals(1, sent.size)
        // dm=taclick and then r2=500701052 must directly follow the pingd path.
        assertTrue(sent[0].startsWith("/webview/pingd?dm=taclick&r2=500701052&"))
        // Everything after &r5= is URL-decoded; it is JSON with escaped slashes, so the path
        // /app/home shows as \/app\/home.
        val r5 = URLDecoder.decode(sent[0].substringAfter("&r5="), "UTF-8")
        assertTrue(r5, r5.contains("\"fpath\":\"\\/app\\/home\"") && r5.contains("\"evt\":\"click\""))
    }
}
