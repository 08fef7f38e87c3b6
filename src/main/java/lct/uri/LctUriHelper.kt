/*
 * Parses URI strings into LctUri values and decides when two links point to the same destination.
 * isEquivalent first requires equal scheme, host and path, accepts any http or https pair at that
 * point, and for known lct hosts compares just one identifying query parameter, recursing into the
 * url of webview links.
 */
package lct.uri

import android.net.Uri
import logging.Logger3

/**
 * 完整链接判断相等
 */
object LctUriHelper {
    // 两个 URI 是否等价
    fun isEquivalent(uri1: String, uri2: String): Boolean {
        val u1 = parse(uri1)
        val u2 = parse(uri2)
        if (u1.scheme != u2.scheme || u1.host != u2.host || u1.path != u2.path) {
            return false
        }
        if (u1.scheme == "http" || u1.scheme == "https") {
            return true
        }
        if (u1.scheme == "lct") {
            when (u1.host) {
                "miniprogram" -> {
                    // A parameter missing on both sides counts as equal, since absent values
                    // become empty strings.
                    return u1.params["appId"] ?: "" == u2.params["appId"] ?: ""
                }

                "evvivo" -> {
                    return u1.params["business"] ?: "" == u2.params["business"] ?: ""
                }

                "webview" -> {
                    return isEquivalent(u1.params["url"] ?: "", u2.params["url"] ?: "")
                }

                "operating" -> {
                    return u1.params["action"] ?: "" == u2.params["action"] ?: ""
                }
            }
        }
        // Other schemes and unlisted lct hosts need an exact string match, so differing query
        // order makes them unequal.
        return uri1 == uri2
    }

    // lct://webview 时解析其 url 参数
    fun unwrapWebview(schema: String): LctUri {
        val result = parse(schema)
        if (result.host == "webview") {
            return parse(result.params["url"] ?: "")
        }
        return result
    }

    fun parse(schema: String): LctUri {
        try {
            val uri = Uri.parse(schema)
            val params = LinkedHashMap<String, String>()
            for (name in uri.queryParameterNames) {
                val values = uri.getQueryParameters(name)
                if (values.isNotEmpty()) {
                    // Only the first value of a repeated name is kept, so a=1&a=2 yields a=1.
                    params[name] = values[0]
                }
            }
            return LctUri(uri.scheme ?: "", uri.host ?: "", uri.path ?: "", params)
        } catch (e: Exception) {
            Logger3.error("parse error: $e")
            return LctUri("", "", "", emptyMap())
        }
    }
}
