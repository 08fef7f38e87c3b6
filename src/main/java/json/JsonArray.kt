package json

import com.tencent.kuikly.core.nvi.serialization.json.a_2
import org.json.JSONArray

/** A JSON array as the app's data classes read it (entries by index, objects as [a_2]). */
class JsonArray(private val array: JSONArray) {
    constructor(text: String) : this(JSONArray(text))

    fun length(): Int = array.length()

    fun optString(index: Int, fallback: String?): String? = if (array.isNull(index)) fallback else array.optString(index, fallback)

    fun optInt(index: Int, fallback: Int): Int = array.optInt(index, fallback)

    fun optJsonObject(index: Int): a_2? = array.optJSONObject(index)?.let { a_2(it) }

    override fun toString(): String = array.toString()
}
