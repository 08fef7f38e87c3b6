/*
 * Wraps a map response (retcode, retmsg, retdata) and resolves JS bundle entries listed under
 * retdata.content by key. In assert mode a bundle is found as a packaged index.ios.js under the
 * key's folder; otherwise it is a downloaded file named after its sign, accepted only when the
 * file's MD5 matches that sign. Every JSON-derived field is lazy, so parsing happens on first
 * access, not at construction.
 */
package com.tencent.fennovex.hippymanager

import android.content.Context
import app.state.AppState
import app.json.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerFactory
import app.util5.ZipUtils
import java.io.File
import java.security.MessageDigest

class MapJson(private val assertMode: Boolean, val json: String) {
    val isAssert: Boolean get() = assertMode
    data class JsBundle(val url: String, val sign: String, private val sdk: String, val path: String) {
        override fun toString(): String {
            return "JsBundle(url=$url, sign=$sign, sdk=$sdk, path=$path)"
        }
    }

    override fun toString(): String {
        return "isAssert: $assertMode，json: $json"
    }

    private val mapFile = LoggerFactory.getLogger("map.json")
    val kJson by lazy { JsonObject(json) }
    private val retCode by lazy { kJson.optInt("retcode", 0) }
    private val retMsg by lazy { kJson.optString("retmsg", "") }
    private val retData by lazy { kJson.getJsonObject("retdata") }
    private val content by lazy { retData?.getMap("content") }
    val mapSign by lazy { retData?.optString("sign") }
    val version by lazy { retData?.optString("version") }
    val contentMap
        get() =
            content

    private val interval by lazy { retData?.optString("interval") }

    fun getJsBundle(key: String): JsBundle? {
        if (!assertMode) {
            return null
        }
        // getBundleInfo returns null for a missing key, which ends the lookup here.
        val (url, sign, sdk) = getBundleInfo(key) ?: return null
        val context = AppState.context as Context
        return if (ZipUtils.fileExists(context, key, "index.ios.js")) {
            JsBundle(url, sign, sdk, key + "/index.ios.js")
        } else null
    }

    fun getBundleInfo(key: String): Triple<String, String, String>? {
        val v = content ?: return null
        if (v.containsKey(key)) {
            // The !! holds because containsKey was checked; each content entry must itself be a
            // map.
            val value = v[key]!! as Map<String?, *>
            // A missing field becomes the text "null", since toString is called on a nullable
            // value.
            val url = value["url"].toString()
            val sign = value["sign"].toString()
            val sdk = value["sdk"].toString()
            return Triple(url, sign, sdk)
        } else {
            mapFile.e("bundle not exist: $key, json: $json")
        }
        return null
    }

    suspend fun getRemoteBundle(key: String): JsBundle? {
        if (assertMode) {
            return null
        }
        val (url, sign, sdk) = getBundleInfo(key) ?: return null
        val path = MapJsonManager.bundlePath
        // Example: sign "AB12" resolves to "AB12.js" inside the bundle folder.
        val bundleFile = File(path, "$sign.js")
        return if (bundleFile.exists()) {
            // Case is ignored because md5File always returns uppercase hex while sign may use
            // either case.
            if (sign.equals(md5File(bundleFile), ignoreCase = true))
                JsBundle(url, sign, sdk, bundleFile.absolutePath)
            else null
        } else null
    }

    val isValid: Boolean get() {
        // Reading mapSign triggers parsing of the whole JSON text.
        return json.isNotEmpty() && !mapSign.isNullOrEmpty();
    }

    companion object {
        /**
         * Reads the file in 32 KB chunks on the IO dispatcher; any exception is printed and an
         * empty string is returned.
         */
        suspend fun md5File(file: File): String = withContext(Dispatchers.IO) {
            try {
                val buffer = ByteArray(32768);
                val digest = MessageDigest.getInstance("MD5");
                file.inputStream().buffered().use {
                    do {
                        val len = it.read(buffer)
                        if (len != -1) digest.update(buffer, 0, len) else break
                    } while (true)
                }
                // Each digest byte becomes two uppercase hex digits, so byte -1 gives "FF" and a
                // 16-byte MD5 yields 32 characters.
                return@withContext digest.digest().joinToString("") { byte ->
                    String.format("%02x", byte).uppercase()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
