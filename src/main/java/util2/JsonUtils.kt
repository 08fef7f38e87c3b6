package util2

import org.json.JSONException
import org.json.JSONObject

/** Defensive JSON parsing. */
class JsonUtils {

    companion object {

        /**
         * Parses [json] into an object, returning an empty object rather than failing when the
         * input is not valid JSON.
         */
        @Throws(JSONException::class)
        fun parseOrEmpty(json: String): JSONObject {
            return try {
                JSONObject(json)
            } catch (_: JSONException) {
                // Because invalid input yields an empty object, callers cannot tell malformed JSON
                // apart from an empty object.
                JSONObject("{}")
            }
        }
    }
}
