/*
 * Reads parameters from a query string and turns the attribution parameter into the out_channel
 * map that AttributionReporter sends.
 */
package attribution

import android.net.Uri

class AttributionQuery(s: String?) {
    private var uri: Uri? = null

    init {
        if (s != null) {
            // The "?" prefix makes Uri parse the text as a query, so "attribution=abc" gives
            // getParam("attribution") a value of "abc".
            uri =
                (if (s.startsWith("?")) Uri.parse(s) else Uri.parse("?$s"))
        }
    }

    fun toAttributionMap(): Map<String, String> {
        val attributions = this.getParam("attribution")
        // A missing parameter gives an empty id and type "3"; a present one gives its own value
        // and type "1".
        return mapOf(
            "out_channel_id" to (attributions?:""),
            "attribution_type" to (if (attributions != null) "1" else "3")
        )
    }

    fun getParam(key: String): String? {
        return if ((uri == null)) null else uri!!.getQueryParameter(key)
    }

    override fun toString(): String {
        return if (uri == null) "" else uri.toString()
    }
}
