/*
 * Checks how MapJsonManager picks bundle files from the map JSON saved under key_current_map and
 * how it clears the bundle folder. The map names two bundles. The "home" entry's sign is the hex
 * MD5 of its file's bytes, so it resolves to that file's path. The "other" entry's sign "BAD" is
 * not the MD5 of BAD.js's contents, so that lookup gives null. old.js, which no entry names, is
 * the only file counted as cache and the only one clearing deletes.
 */
package com.tencent.fennovex.hippymanager

import app.state.AppState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.ResultFactory
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class MapJsonManagerTest {

    /** A downloaded bundle is used only while its MD5 matches the map's sign; files the map no longer names are the cache. */
    @Test
    fun resolvesDownloadedBundlesByMd5AndClearsStaleOnes() {
        AppState.context = RuntimeEnvironment.getApplication() // as the KMM entry sets it at start
        val dir = File(MapJsonManager.bundlePath).apply { mkdirs() }
        val body = "console.log('home')".toByteArray()
        // "%02X" writes each digest byte as two uppercase hex digits, so a byte 0x0a becomes "0A".
        // The file name and the map's sign both use this form.
        val sign = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
        File(dir, "$sign.js").writeBytes(body)
        File(dir, "BAD.js").writeText("tampered")
        File(dir, "old.js").writeText("stale")
        ResultFactory.FACTORY.get().putString("key_current_map",
            """{"retcode":0,"retdata":{"sign":"m1","version":"12","content":{""" +
                """"home":{"url":"https://cdn/home.js","sign":"$sign","sdk":"2.0.0"},""" +
                """"other":{"url":"https://cdn/other.js","sign":"BAD","sdk":"2.0.0"}}}}""")

        assertEquals(File(dir, "$sign.js").absolutePath, runBlocking { MapJsonManager.getBundleSync("home") }!!.second)
        assertNull(runBlocking { MapJsonManager.getBundleSync("other") })
        // 5 is the byte length of "stale" in old.js alone. The 19-byte home bundle and the 8-byte
        // BAD.js are named by the map and are not counted.
        assertEquals(5L, MapJsonManager.getBundleCacheSize())

        MapJsonManager.clearBundleCache()
        assertFalse(File(dir, "old.js").exists())
        assertTrue(File(dir, "$sign.js").exists() && File(dir, "BAD.js").exists())
    }
}
