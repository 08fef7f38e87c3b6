/*
 * Represents a dot-separated identifier and exposes up to four of its segments, serialized under
 * fixed names. The constructor splits id on dots into segments. The accessors read the first four
 * segments by index and return an empty string past the end. WnIdBuilder works the other way: it
 * joins its four slots with dots into a new id, which the constructor then splits again.
 */
package whatsnew3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.cybelio.kmm.business.whatsnew.widget.WNId")
class WnId(val id: String = "") {

    @SerialName("idList")
    private var segments: List<String>

    // The segment list is always rebuilt from the dot-separated id
    init {
        segments = id.split(".")
    }

    /**
     * Example: WnId("a.b") yields segments a and b, so secondSegment is "b", thirdSegment is ""
     * and segmentCount is 2; with "a.b.c.d.e" the count is 5 but the fifth segment has no
     * accessor.
     */
    val firstSegment: String
        get() = segments.getOrElse(0) { "" }

    val secondSegment: String
        get() = segments.getOrElse(1) { "" }

    val thirdSegment: String
        get() = segments.getOrElse(2) { "" }

    val fourthSegment: String
        get() = segments.getOrElse(3) { "" }

    val segmentCount: Int
        get() = segments.size

    companion object

    class WnIdBuilder {

        class WnIdFlags {
            companion object {
                const val flagOne = "1"
                const val flagTwo = "2"
                const val flagFour = "4"
                const val flagEight = "8"
            }
        }

        /**
         * Slots start empty, so an unset slot acts as the end of the built id.
         */
        private val parts = arrayOf("", "", "", "")

        fun setFirstSegment(value: String): WnIdBuilder {
            parts[0] = value
            return this
        }

        fun setSecondSegment(value: String): WnIdBuilder {
            parts[1] = value
            return this
        }

        fun setThirdSegment(value: String): WnIdBuilder {
            parts[2] = value
            return this
        }

        fun setFourthSegment(value: String): WnIdBuilder {
            parts[3] = value
            return this
        }

        // Joins the parts with dots, stopping at the first empty one
        fun build(): WnId {
            val sb = StringBuilder()
            for (i in parts.indices) {
                val p = parts[i]
                // Example: slots x, empty, z build "x", because the z after the gap is dropped; x,
                // y, z, empty build "x.y.z".
                if (p.isEmpty()) break
                if (i > 0) sb.append(".")
                sb.append(p)
            }
            val id = sb.toString()
            return WnId(id)
        }
    }
}
