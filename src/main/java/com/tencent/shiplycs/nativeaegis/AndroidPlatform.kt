/*
 * Implements Platform on Android: it posts tasks, reads the clock, stores key-values in
 * SharedPreferences, runs debounced actions on the main looper and sends HTTPS requests.
 * PreferencesStorage adapts a possibly missing SharedPreferences to KeyValueStore. wrapWithTimeout
 * shares the main-looper handler across all the wrappers it returns. sendRequest blocks its
 * calling thread until a response or failure and then reports through onSuccess or onError.
 */
package com.tencent.shiplycs.nativeaegis

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.tencent.shiplycs.nativeaegis.Platform.HttpMethod
import com.tencent.shiplycs.nativeaegis.Platform.KeyValueStore
import com.tencent.shiplycs.nativeaegis.Platform.ResultCallback
import com.tencent.shiplycs.nativeaegis.Platform.ResultInfo
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

class AndroidPlatform : Platform {
    private val platformName = "Android ${Build.VERSION.SDK_INT}"
    /**
     * Bound to the main looper, so actions from wrapWithTimeout run on the main thread whichever
     * thread calls the wrapper.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * With null preferences, setters do nothing, getInt returns null and getString returns "".
     */
    private class PreferencesStorage(
        private val preferences: SharedPreferences?
    ) : KeyValueStore {
        override fun setInt(key: String, value: Int) {
            preferences?.edit()?.putInt(key, value)?.apply()
        }

        override fun getInt(key: String): Int? {
            return preferences?.let {
                // The contains check separates an absent key, which gives null, from a stored -1,
                // which gives -1.
                if (it.contains(key)) it.getInt(key, -1) else null
            }
        }

        override fun setString(key: String, value: String) {
            preferences?.edit()?.putString(key, value)?.apply()
        }

        override fun getString(key: String): String {
            // A missing key, missing preferences and a stored empty string all return the same
            // value.
            return preferences?.getString(key, "") ?: ""
        }
    }

    /**
     * Only the exception's simple class name is passed on, for example "SocketTimeoutException";
     * its message and stack trace are dropped.
     */
    private fun reportException(e: Exception, resultCallback: ResultCallback?) {
        val errorInfo = ResultInfo().apply {
            setErrorType(ResultInfo.ErrorType.OTHER_ERROR)
            message = e.javaClass.simpleName
        }
        resultCallback?.onError(errorInfo)
    }

    override fun postTask(task: () -> Unit) {
        getSubThreadPool().execute { task.invoke() }
    }

    override fun nowMillis(): Long = System.currentTimeMillis()

    /**
     * A context that is not an Android Context gives storage with null preferences.
     */
    override fun getPreferences(context: Any?, storageId: String): KeyValueStore =
        PreferencesStorage((context as? Context)?.getSharedPreferences(storageId, Context.MODE_PRIVATE))

    override fun wrapWithTimeout(delay: Long, action: () -> Unit): () -> Unit {
        // Each call cancels the still pending run and schedules the action anew after the delay.
        return object : () -> Unit {
            private var pendingTask: Runnable? = null

            override fun invoke() {
                // Each wrapper keeps its own pendingTask, so calling it cancels only its own
                // pending action. The action runs on the main looper.
                synchronized(this) {
                    pendingTask?.let { handler.removeCallbacks(it) }
                    pendingTask = Runnable { action.invoke() }
                    // Example: with delay 500, calls at t=0 and t=300 run the action once, at
                    // about t=800.
                    handler.postDelayed(pendingTask!!, delay)
                }
            }
        }
    }

    override fun sendRequest(
        method: HttpMethod,
        urlString: String,
        headers: Map<*, *>?,
        parameters: Map<*, *>?,
        payload: Any?,
        resultCallback: ResultCallback?
    ) {
        // Declared outside try so that finally can disconnect after a failure at any step.
        var urlConnection: HttpsURLConnection? = null
        try {
            // Parameters go into the query, URL-encoded, after any query the url already has.
            val query = parameters.orEmpty().entries.joinToString("&") { "${URLEncoder.encode(it.key.toString(), "UTF-8")}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
            val url = URL(if (query.isEmpty()) urlString else urlString + (if ('?' in urlString) "&" else "?") + query)
            // A non-HTTPS URL makes this cast throw, which the last catch reports as OTHER_ERROR.
            urlConnection = url.openConnection() as HttpsURLConnection
            urlConnection.requestMethod = method.name
            urlConnection.connectTimeout = 10000
            urlConnection.readTimeout = 10000
            urlConnection.doInput = true
            urlConnection.doOutput = payload != null
            for (item in headers.orEmpty()) {
                urlConnection.setRequestProperty(item.key.toString(), item.value.toString())
            }

            payload?.let {
                DataOutputStream(urlConnection.outputStream).use { wr ->
                    wr.write(it.toString().toByteArray())
                    wr.flush()
                }
            }

            // Reading the status sends the request and waits, bounded by the 10-second timeouts.
            val responseCode = urlConnection.responseCode
            // Only 200 counts as success; any other status, including other 2xx codes, reaches
            // onError with that status code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(urlConnection.inputStream)).use {
                    val response = it.readText()
                    resultCallback?.onSuccess(response)
                }
            } else {
                val errorInfo = ResultInfo().apply {
                    setErrorType(ResultInfo.ErrorType.HTTP_ERROR)
                    statusCode = responseCode
                }
                resultCallback?.onError(errorInfo)
            }
        } catch (e: SocketTimeoutException) {
            reportException(e, resultCallback)
        } catch (e: IOException) {
            reportException(e, resultCallback)
        } catch (e: Exception) {
            reportException(e, resultCallback)
        } finally {
            // Runs on every path and releases the connection.
            urlConnection?.disconnect()
        }
    }
}
