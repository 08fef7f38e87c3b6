/*
 * Builds a URL by appending query parameters one at a time to the scheme string passed in. Each
 * appendParam parses the current URL, optionally skips a key that is already present or strips
 * that key out of the value, and then stores the rebuilt string. appendCommonParams applies the
 * shared session, debug and theme parameters, and toString returns the result.
 */
package app.url

import android.net.Uri
import android.text.TextUtils
import app.theme2.ThemeManager
import com.tencent.fennovex.statistics.MTALikeReporter
import java.net.URLEncoder
import logging.Logger3
import storage.ResultFactory

class UrlBuilder(scheme: String) {

    private var url = scheme


    /**
     * @param key 加上的 key
     * @param value 加上的 value
     * @param forceAdd 为 true 时，若 url 中已存在该 key 则不再添加
     * @param keyInValue 为 true 时，移除 value 中已含带的该 key
     */
    fun appendParam(
        key: String,
        value: String,
        forceAdd: Boolean = false,
        keyInValue: Boolean = false
    ): UrlBuilder {
        var value = value
        // An empty url, key or value leaves the URL unchanged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this
        }

        val uri = Uri.parse(this.url)
        if (forceAdd) {
            if (null != uri.queryParameterNames && uri.queryParameterNames.contains(key)) {
                //已经存在该参数，未做替换操作
                this.url = uri.toString()
                return this
            }
        }
        if (keyInValue) {
            // The value is parsed as a URI only to look for the key among its own query
            // parameters.
            val valueUri = Uri.parse(value)
            if (null != valueUri.queryParameterNames && valueUri.queryParameterNames.contains(key)) {
                //keyInValue 如果 value中已经存在参数，将 value 重新设置
                value = removeParams(value, key)
            }
        }
        val builder = uri.buildUpon()
        // Uri.Builder encodes the value. Without forceAdd, a key that is already present is added
        // a second time.
        builder.appendQueryParameter(key, value)
        this.url = builder.toString()
        return this
    }

    private fun removeParams(input: String, vararg keys: String): String {
        var result = input
        keys.forEach { key ->
            val pattern = "&?$key=[^&]*".toRegex()
            result = result.replace(pattern, "")
        }
        return result
    }


    /**
     * Calls appendParam with forceAdd and keyInValue set, so a key already in the URL keeps its
     * value. vconsole is added only for a debug build whose is_webview_debug config is "true", and
     * theme_mode only in dark mode.
     */
    fun appendCommonParams(referrer: String): UrlBuilder {
        appendParam("lctsessionkey", MTALikeReporter.sessionKey, true, true)
        if (Logger3.isDebug() && ResultFactory.FACTORY.getConfig().getString("is_webview_debug", "false") == "true") {
            appendParam("vconsole", "1", true, true)
        }
        if (ThemeManager.getInstance().isDarkMode2()) {
            appendParam("theme_mode", "dark", true, true)
        }
        return this
    }

    override fun toString(): String {
        return url
    }
}
