/*
 * Reads query parameters by plain splitting on "?", "&" and "=", with no decoding.
 */
package app.url2

object UrlUtils {
    @JvmStatic
    fun getQueryParam(url: String, key: String): String {
        val startIndex = url.indexOf('?')
        if (startIndex == -1) return ""
        val query = url.substring(startIndex + 1)
        query.split("&").forEach {
            val kv = it.split("=")
            // Pairs such as "a=b=c" or "flag" are skipped, and the first matching key wins.
            if (kv.size == 2 && key == kv[0]) {
                return kv[1]
            }
        }
        return ""
    }

    @JvmStatic
    fun parseQueryParams(url: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // This uses the text after the last "?". With no "?", the whole URL is parsed.
        val query = url.split("?").last()
        query.split("&").forEach {
            val kv = it.split("=")
            if (kv.size == 2) {
                // When a key repeats, the later value overwrites the earlier one.
                map[kv.first()] = kv.last()
            }
        }
        return map
    }
}
