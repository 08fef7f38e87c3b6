/*
 * Checks Downloader.download against a BackendServer that is started fresh for each test and
 * stopped after it. A served path is saved and reported with its file path, while a 404 gives a
 * failure and leaves no file behind. The callback's answer is collected into a queue and read
 * through awaitOnMain.
 */
package download2

import app.system.ResultCallback
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import testutil.awaitOnMain
import testutil.serveFile

@RunWith(RobolectricTestRunner::class)
class DownloaderTest {
    private lateinit var server: BackendServer

    @Before fun start() { server = BackendServer.start(0) }

    @After fun stop() { server.stop() }

    /** Downloads to the path and hands back (success, code, data) on the main thread. */
    private fun download(url: String, path: String): Triple<Boolean, Int, String?> {
        val answers = LinkedBlockingQueue<Triple<Boolean, Int, String?>>()
        // Only ok, code and data are kept, and the third callback argument is dropped.
        Downloader.download(url, path, ResultCallback<String> { ok, code, _, data -> answers.add(Triple(ok, code, data)) })
        // A null from awaitOnMain means no callback arrived, and error fails the test instead of
        // returning.
        return awaitOnMain(answers) ?: error("no answer")
    }

    /** A served file is written and its path reported; an address the server answers 404 is a failure. */
    @Test
    fun reportsTheFileOnlyForASuccessfulAnswer() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        server.serveFile("/files/doc.pdf", "%PDF-1.4 doc".toByteArray())
        val saved = File(dir, "doc.pdf")
        // Success comes with code 0 and the saved file's absolute path as the data.
        assertEquals(Triple(true, 0, saved.absolutePath), download(server.baseUrl() + "/files/doc.pdf", saved.path))
        assertEquals("%PDF-1.4 doc", saved.readText())

        val missing = File(dir, "missing.pdf")
        val answer = download(server.baseUrl() + "/files/missing.pdf", missing.path)
        // A 404 is reported as code -1 with null data, not as the HTTP status.
        assertEquals(Triple(false, -1, null), answer)
        // Nothing, not even an empty file, is left at the target path.
        assertFalse(missing.exists())
    }
}
