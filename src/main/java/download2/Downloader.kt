/*
 * Downloads a URL to a file with OkHttp and reports the result through a ResultCallback on the
 * main thread. download enqueues one asynchronous call on a new OkHttpClient; DownloadCallback
 * then either writes the whole response body to path or reports a failure. Every outcome is posted
 * to the main Looper through the companion's notify methods. Success gives code 0, an empty
 * message and the file's absolute path; a network or HTTP error gives -1; an exception while
 * saving gives -2.
 */
package download2

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.system.ResultCallback as DialogCallback
import okio.BufferedSink
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object Downloader {

    fun download(
            url: String, path: String, callback: DialogCallback<String>) {
        val startTime = System.currentTimeMillis()
        Log.i("DOWNLOAD", "startTime=$startTime")
        val request: Request = Request.Builder().url(url).build()
        val client = OkHttpClient()
        val call = client.newCall(request)
        // enqueue returns at once, and the callbacks below run on OkHttp's worker threads.
        call.enqueue(DownloadCallback(callback, path, startTime))
    }

    /**
     * OkHttp回调
     */
    class DownloadCallback(private val callback: DialogCallback<String>, private val path: String, private val startTime: Long) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            Log.i("DOWNLOAD", "download failed")
            Handler(Looper.getMainLooper()).post { notifyFailure(callback, e) }
        }

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null
            try {
                if (!response.isSuccessful) {
                    Log.i("DOWNLOAD", "download failed, code=" + response.code)
                    val e = IOException("Unexpected code " + response.code)
                    Handler(Looper.getMainLooper()).post { notifyFailure(callback, e) }
                    // The finally block still closes the response on this early return.
                    return
                }
                var file = File(path)
                sink = file.sink().buffer()
                val body = response.body
                if (body != null) {
                    // A null body leaves an empty file, and it is still reported as success.
                    sink!!.writeAll(body.source())
                }
                sink!!.close()
                Log.i("DOWNLOAD", "download success")
                Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime))
                // The result is delivered later on the main thread, so exceptions thrown by
                // callback.onResult are not caught here.
                Handler(Looper.getMainLooper()).post { notifySuccess(callback, file) }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("DOWNLOAD", "download failed")
                Handler(Looper.getMainLooper()).post { notifyError(callback, e) }
            } finally {
                if (sink != null) {
                    sink.close()
                }
                response.close()
            }
        }

        companion object {
            private fun notifyFailure(callback: DialogCallback<String>, e: IOException) {
                callback.onResult(false, -1, e.toString(), null)
            }

            private fun notifySuccess(callback: DialogCallback<String>, dest: File) {
                callback.onResult(true, 0, "", dest.absolutePath)
            }

            private fun notifyError(callback: DialogCallback<String>, e: Exception) {
                callback.onResult(false, -2, e.toString(), null)
            }
        }
    }
}
