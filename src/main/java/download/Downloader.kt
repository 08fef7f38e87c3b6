/*
 * Streams an HTTP response body into a target file on OkHttp's callback thread, hashing each chunk
 * with MD5 as it is written and reporting whole-percent progress to a Listener. Each start builds
 * a fresh client and stores its call, which cancel() then stops. A download ends in onDone or
 * onFail, and a canceled call reports "canceled" instead of the error text.
 */
package download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Downloads one file over HTTP with progress and an optional MD5 check; cancel() stops the running
 * download. Callbacks run on the download thread.
 */
class Downloader {

    interface Listener {
        fun onProgress(percent: Int)
        fun onDone(file: File)
        fun onFail(error: String)
    }

    private var call: Call? = null

    fun start(url: String, target: File, md5: String, listener: Listener) {
        val newCall = OkHttpClient().newCall(Request.Builder().url(url).build())
        // Stored before enqueue so that cancel() can reach it at once; a later start replaces it,
        // after which only the newer call can be canceled.
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFail(if (call.isCanceled()) "canceled" else e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body
                    // A non-2xx status fails with its code, for example "http 404", before any
                    // file is written.
                    if (!it.isSuccessful || body == null) {
                        listener.onFail("http ${it.code}")
                        return
                    }
                    try {
                        target.parentFile?.mkdirs()
                        val digest = MessageDigest.getInstance("MD5")
                        val total = body.contentLength()
                        var read = 0L
                        // Starting at -1 makes the first chunk always report, even at 0 percent,
                        // and later chunks report only when the percent changes.
                        var shown = -1
                        body.byteStream().use { input ->
                            target.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    digest.update(buffer, 0, n)
                                    read += n
                                    // For example, 4096 of 10000 bytes gives 409600 / 10000 = 40.
                                    // Multiplying in Long before dividing keeps the precision.
                                    // When there is no length (-1), progress stays at 0.
                                    val percent = if (total > 0) (read * 100 / total).toInt() else 0
                                    if (percent != shown) {
                                        shown = percent
                                        listener.onProgress(percent)
                                    }
                                }
                            }
                        }
                        // Each byte becomes two lowercase hex digits, 32 characters in all.
                        val hex = digest.digest().joinToString("") { b -> "%02x".format(b) }
                        // An empty md5 skips the check, and the comparison ignores case. A
                        // mismatched file is deleted before the failure is reported.
                        if (md5.isNotEmpty() && !md5.equals(hex, ignoreCase = true)) {
                            target.delete()
                            listener.onFail("md5 mismatch")
                            return
                        }
                        listener.onDone(target)
                    } catch (e: IOException) {
                        // A cancel during streaming makes the read throw, which is then reported
                        // as "canceled".
                        listener.onFail(if (call.isCanceled()) "canceled" else e.toString())
                    }
                }
            }
        })
    }

    fun cancel() {
        call?.cancel()
    }
}
