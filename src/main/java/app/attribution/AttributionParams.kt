/*
 * Parses an attribution query string into a Uri and derives the out_channel map that the
 * attribution request sends.
 */
package app.attribution

import android.net.Uri

/**
 * 归因参数
 *
 */
class AttributionParams(uriStr: String?) {

    private var uri: Uri? = null
    init {
        uriStr?.let { str ->
            uri = Uri.parse(if (!str.contains("?")) "?$str" else str)
        }
    }

    fun getQueryParam(key: String): String? {
        return uri?.getQueryParameter(key)
    }

    fun buildAttributionMap(): Map<String, String> {
        val attr = getQueryParam("attribution")
        return mapOf(
            "out_channel_id" to (attr ?: ""),
            "attribution_type" to (if (attr != null) "1" else "3")
        )
    }

    override fun toString(): String {
        return uri?.toString() ?: ""
    }
}
