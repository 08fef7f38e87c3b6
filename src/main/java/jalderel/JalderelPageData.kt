package jalderel

import android.content.Context
import bundle.JalderelBundle
import org.json.JSONObject

/**
 * The parameters a Kuikly page starts with: the caller's page data (a JSON object text) plus the
 * extras the host merges in; toString gives the JSON the page receives.
 */
class JalderelPageData(val context: Context, val bundle: JalderelBundle, pageData: String = "{}") {
    val params: JSONObject = try {
        JSONObject(pageData)
    } catch (e: Exception) {
        JSONObject()
    }

    fun mergeExtra(extra: Map<String, Any?>) {
        for ((key, value) in extra) {
            params.put(key, JSONObject.wrap(value))
        }
    }

    override fun toString(): String = params.toString()
}
