package util

import android.net.Uri

object UrlParser {
    /** The query parameters of a url (first value of each name); none for a url that has no query. */
    @JvmStatic
    fun parseQuery(url: String): Map<String, Any?> {
        val uri = Uri.parse(url)
        if (uri.isOpaque) return emptyMap()
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
    }
}
