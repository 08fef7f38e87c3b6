/*
 * Shared request helpers: Gson conversion, a sequence counter, signature headers, network checks
 * and a JSON POST that returns the body text. Server time is kept as an offset from
 * SystemClock.elapsedRealtime, so getServerTime keeps advancing correctly even if the device wall
 * clock changes. setServerTime resets that offset and reports large drift through ReportUtil.
 * setCgiHost must be called before post, because cgiHost is a lateinit prefix joined to every
 * request path.
 */
package com.tencent.tddiag.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import common.RetryInterceptor
import common.encodeToString
import common.sign
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

internal object RequestUtil {

    private val gson by lazy { Gson() }

    /**
     * Starts at 1; getAndIncrement gives each caller a distinct value, even across threads.
     */
    private val sequence = AtomicInteger(1)

    private lateinit var cgiHost: String

    /**
     * Until setServerTime runs, the offset comes from the device wall clock, so getServerTime
     * starts out as local time in seconds.
     */
    @Volatile
    private var serverTimeOffset: Long = System.currentTimeMillis() / 1000 - SystemClock.elapsedRealtime() / 1000

    /**
     * Limits a string to max UTF-8 bytes, and check throws for max below 4. A string of at most
     * max/4 chars is returned as is, since no char needs more than four bytes. Otherwise the first
     * max chars are kept; if those still encode to more than max bytes, the first max - 3 bytes
     * are decoded. For example, max 500 with 300 two-byte chars gives 600 bytes, so 497 bytes are
     * decoded.
     */
    @JvmStatic
    fun String.cutTo(max: Int): String {
        check(max >= 4) { "expect limit >= 4, but $max" }
        if (length <= max / 4) return this

        val first = if (length > max) substring(0, max) else this
        val charset = Charsets.UTF_8
        val all = first.toByteArray(charset)
        return if (all.size > max) String(all, 0, max - 3, charset) else first
    }

    /**
     * Gson yields null for empty input, and that null becomes a JsonSyntaxException, so callers
     * get either a non-null T or an exception.
     */
    fun <T> fromJson(json: String, classOfT: Class<T>): T = gson.fromJson(json, classOfT) ?: throw JsonSyntaxException("empty")

    fun toJson(src: Any): String = gson.toJson(src)

    fun nextSequence(): Long {
        return sequence.getAndIncrement().toLong()
    }

    /**
     * The Signature value is content signed with appKey and then encoded to a string; it is sent
     * alongside AppId.
     */
    @Throws(IOException::class)
    fun buildSignature(appId: String, appKey: String, content: String): Map<String, String> {
        return mapOf(
            "AppId" to appId,
            "Signature" to content.sign(appKey).encodeToString()
        )
    }

    /**
     * Result is in seconds: whole seconds since boot plus the stored offset.
     */
    fun getServerTime(): Long {
        return SystemClock.elapsedRealtime() / 1000 + serverTimeOffset
    }

    /**
     * On API 29 and above, the active network counts only if it uses Wi-Fi, cellular, Bluetooth or
     * Ethernet transport; older versions use NetworkInfo.isAvailable. A missing service or no
     * active network gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            manager?.getNetworkCapabilities(manager.activeNetwork)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        } else {
            manager?.activeNetworkInfo?.isAvailable
        } ?: false
    }

    /**
     * Also returns true when there is no usable network or the service is missing, so callers that
     * avoid metered links also skip work while offline.
     */
    fun isMeteredNetwork(context: Context): Boolean {
        return if (isNetworkAvailable(context)) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.isActiveNetworkMetered ?: true
        } else {
            true
        }
    }

    /**
     * Sends content as UTF-8 JSON to cgiHost + url and returns the body text. A RetryInterceptor
     * is added only when retry is above 1, so 0 and 1 both build a plain client, and a null body
     * throws IOException.
     */
    @Throws(IOException::class)
    fun post(url: String, headers: Map<String, String>, content: String, retry: Int = 0): String {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val body = content.toRequestBody(mediaType)
        val request = Request.Builder()
                .url(cgiHost + url)
                .post(body)
                .apply {
                    headers.forEach { (key, value) -> addHeader(key, value) }
                }
                .build()
        val client = OkHttpClient.Builder().apply {
            if (retry > 1) {
                addInterceptor(RetryInterceptor(retry))
            }
        }.build()

        return client.newCall(request).execute().use { response ->
            response.body?.use { body -> body.string() } ?: throw IOException("response.body is null")
        }
    }

    fun setCgiHost(env: String) {
        cgiHost = env
    }

    /**
     * When server time and wall clock differ by more than 1800 seconds, the difference is sent as
     * event 769; for example, a server 2000 s ahead reports extra1 = 2000, while 1000 s ahead
     * sends nothing. The offset is updated in both cases.
     */
    fun setServerTime(serverTime: Long) {
        if (abs(serverTime - System.currentTimeMillis() / 1000) > (3600 / 2)) {
            ReportUtil.sendReport(769, mapOf("extra1" to (serverTime - System.currentTimeMillis() / 1000)))
        }
        serverTimeOffset = serverTime - SystemClock.elapsedRealtime() / 1000
    }
}
