package com.tencent.fennovex.url_impl.model

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import com.tencent.fennovex.url_impl.IUrlService
import log.Logger
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * scheme://host/path?query
 */
class UniqueId(val originScheme: String) {

    private lateinit var uniqueUri: Uri

    init {
        val path = originScheme
        val uri = Uri.parse(path)
        val uniqueStr = if (!TextUtils.isEmpty(uri.scheme)) {
            when (uri.scheme) {
                "http", "https" -> {
                    buildUniqueString(uri)
                }
                "lct" -> {
                    var uniqueStr2 = uri.toString()
                    // Other lct URIs stay as given; only the webview authority is rebuilt, so that
                    // a nested url parameter is unpacked.
                    if (TextUtils.equals("webview", uri.authority)) {
                        uniqueStr2 = buildUniqueString(uri)
                    }
                    uniqueStr2
                }
                else -> uri.path
            }
        } else {
            uri.path
        }
        // A null path, as for an opaque URI, leaves an empty uniqueUri.
        uniqueUri = Uri.parse(uniqueStr ?: "")
    }

    private fun appendUriParts(uniqueStr: StringBuilder, data: Uri) {
        val stringList: MutableList<Pair<String, String?>> = ArrayList()
        if (!TextUtils.isEmpty(data.authority)) {
            stringList.add(android.util.Pair("host", data.authority))
        }
        if (!TextUtils.isEmpty(data.path)) {
            stringList.add(android.util.Pair("path", data.path))
        }
        if (!TextUtils.isEmpty(data.query)) {
            // The query is encoded here and again when appended, so it is stored double-encoded.
            stringList.add(android.util.Pair("query", URLEncoder.encode(data.query)))
        }
        if (stringList.size > 0) {
            for (i in stringList.indices) {
                val item = stringList[i]
                uniqueStr.append(item.first).append("=").append(URLEncoder.encode(item.second))
                if (i != stringList.size - 1) {
                    uniqueStr.append("&")
                }
            }
        }
    }

    private fun buildUniqueString(uri: Uri): String {
        var sb = StringBuilder()
        sb.append("lct://webview?")
        val isHttp = TextUtils.equals(uri.scheme, "http")
        val isHttps = TextUtils.equals(uri.scheme, "https")
        val isLct = TextUtils.equals(uri.scheme, "lct")
        if (isHttp || isHttps) {
            appendUriParts(sb, uri)
        } else if (isLct && !TextUtils.isEmpty(uri.getQueryParameter("url"))) {
            val u = Uri.parse(uri.getQueryParameter("url"))
            appendUriParts(sb, u)
        } else if (isLct) {
            // An lct webview URI with no url parameter is kept as it is, and the prefix written
            // above is dropped.
            sb = StringBuilder(uri.toString())
        }
        return sb.toString()
    }

    val host: String?
        get() = if (uniqueUri.authority == "webview") {
            uniqueUri.getQueryParameter("host")
        } else uniqueUri.authority

    val path: String?
        get() = if (uniqueUri.authority == "webview") {
            uniqueUri.getQueryParameter("path")
        } else uniqueUri.path

    fun getQueryParam(key: String): String? {
        return if (uniqueUri.authority == "webview") {
            Logger.log("uniqueUri: $uniqueUri")
            // getQueryParameter undoes one encoding layer and URLDecoder undoes the second, so the
            // original query can be parsed after a leading ?.
            val query = uniqueUri.getQueryParameter("query") ?: ""
            Uri.parse(URLDecoder.decode("?$query")).getQueryParameter(key)
        } else {
            uniqueUri.getQueryParameter(key)
        }
    }

    val queryParamNames: Set<String>
        get() = if (uniqueUri.authority == "webview") {
            var queryStr = uniqueUri.getQueryParameter("query")
            queryStr = if (queryStr != null) {
                URLDecoder.decode(queryStr)
            } else {
                null
            }
            // A missing query parses an empty string and yields an empty set of names.
            Uri.parse(if (queryStr != null) "?$queryStr" else "").queryParameterNames
        } else {
            uniqueUri.queryParameterNames
        }

    /**
     * The schemes must match exactly, but compare's host and path need only be substrings of this
     * id's; an empty or null host on compare matches any host.
     */
    fun matchContains(compare: UniqueId): IUrlService.UniqueIdMatch {
        val isSchemeEqual = uniqueUri.scheme == compare.uniqueUri.scheme
        val checkStringContains: (String, String) -> Boolean = { a, b ->
            a.contains(b)
        }
        val isHostEqual = checkStringContains(host ?: "", compare.host ?: "")
        val isPathEqual = checkStringContains(path ?: "", compare.path ?: "")
        if (isSchemeEqual && isHostEqual && isPathEqual) {
            val queryParamNames = queryParamNames
            val compareParamNames = compare.queryParamNames
            // Each parameter of compare must have the same value here, or the result is NOT;
            // parameters found only in this id are not checked one by one.
            for (key in compareParamNames) {
                val v1 = getQueryParam(key)
                val v2 = compare.getQueryParam(key)
                if (!TextUtils.equals(v1, v2)) {
                    return IUrlService.UniqueIdMatch.NOT
                }
            }
            // Once all of compare's parameters agree, a different number of names gives HALF and
            // an equal number gives MATCH.
            val isSizeEqual = queryParamNames.size == compareParamNames.size
            return if (!isSizeEqual) IUrlService.UniqueIdMatch.HALF else IUrlService.UniqueIdMatch.MATCH
        }
        return IUrlService.UniqueIdMatch.NOT
    }

    override fun toString(): String {
        return uniqueUri.toString()
    }
}
