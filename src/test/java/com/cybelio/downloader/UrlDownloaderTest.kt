/*
 * Tests UrlDownloader against a BackendServer that is started and stopped around each test. A
 * download must end with the served bytes when their MD5 matches and must be refused when it does
 * not. A second download must be answered from the earlier download with the same address and MD5,
 * even after the server has changed its bytes. The download helper folds the listener into one
 * return value: a File on success, the error String on failure, or "timeout".
 */
package com.cybelio.downloader

import android.os.Looper
import app.download2.DownloadListener
import backend.BackendServer
import com.cybelio.downloader.util.FileUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import testutil.serveFile

@RunWith(RobolectricTestRunner::class)
class UrlDownloaderTest {
    private lateinit var server: BackendServer

    @Before fun start() { server = BackendServer.startForApp(0) }

    @After fun stop() { server.stop() }

    /** Starts the download and pumps the main thread until the listener has its answer. */
    private fun download(name: String, url: String, md5: String): Any {
        var result: Any? = null
        UrlDownloader.createBuilder(RuntimeEnvironment.getApplication(), name)
            .setMd5(md5)
            .setPriority(Priority.HIGH)
            .start(url, object : DownloadListener {
                override fun onStart() {}
                override fun onProgress(progress: Int, total: Int) {}
                override fun onComplete(file: File) { result = file }
                override fun onError(retry: Boolean, error: String) { result = error }
            })
        // Robolectric runs main-looper work only when the looper is idled. The loop idles it every
        // 20 ms until a callback sets result or 10 seconds pass.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: "timeout"
    }

    @Test
    fun downloadsAndChecksTheMd5() {
        // These 5000 bytes cycle through 0 to 250, so the body is not one repeated value. The
        // expected MD5 comes from a temp file of the same bytes, using FileUtil.fileMd5.
        val body = ByteArray(5000) { (it % 251).toByte() }
        server.serveFile("/files/pkg/data.bin", body)
        val tmp = File.createTempFile("expected", ".bin").apply { writeBytes(body) }
        val md5 = FileUtil.fileMd5(tmp)

        val file = download("data.bin", server.baseUrl() + "/files/pkg/data.bin", md5)
        // The message shows the error String if the download failed.
        assertTrue(file.toString(), file is File)
        assertArrayEquals(body, (file as File).readBytes())

        // The same address is requested with another expected MD5, so the check refuses and
        // onError hands back a String.
        val refused = download("other.bin", server.baseUrl() + "/files/pkg/data.bin", "0".repeat(32))
        assertTrue(refused.toString(), refused is String)
    }

    /** A file downloaded before under the same address and MD5 is reused, as a copy at the requested name. */
    @Test
    fun reusesTheCachedFileForTheSameMd5() {
        val body = ByteArray(3000) { (it % 241).toByte() }
        server.serveFile("/files/pkg/cached.bin", body)
        val md5 = FileUtil.fileMd5(File.createTempFile("expected", ".bin").apply { writeBytes(body) })
        assertTrue(download("cached.bin", server.baseUrl() + "/files/pkg/cached.bin", md5) is File)

        // The address now serves other bytes, so only the cached file can answer.
        server.serveFile("/files/pkg/cached.bin", ByteArray(10))
        // A different name is requested, so the reuse must produce a new file rather than hand
        // back cached.bin.
        val copy = download("copy.bin", server.baseUrl() + "/files/pkg/cached.bin", md5)
        assertTrue(copy.toString(), copy is File)
        assertEquals("copy.bin", (copy as File).name)
        assertArrayEquals(body, copy.readBytes())
    }
}
