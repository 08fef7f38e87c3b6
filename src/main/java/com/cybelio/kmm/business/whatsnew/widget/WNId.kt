/*
 * Splits a dot-separated id string into channel, page, position and code segments, read by index,
 * with an empty string for any missing one. WNIdBuilder goes the other way, joining up to four
 * segments with dots into a new WNId.
 */
package com.cybelio.kmm.business.whatsnew.widget

import kotlinx.serialization.Serializable

@Serializable
@Suppress("Unused")
class WNId(val id: String = "") {
    companion object {
        /**
         * These are the smallest length() values at which page, position and code exist: 2, 3 and
         * 4 segments.
         */
        const val LENGTH_TO_PAGE = 2
        const val LENGTH_TO_POSITION = LENGTH_TO_PAGE + 1
        const val LENGTH_TO_CODE = LENGTH_TO_POSITION + 1
    }

    private var idList: List<String>

    // Serialized, but always rebuilt from id, also after deserialization
    init {
        idList = id.split(".")
    }

    fun channel(): String {
        // Splitting an empty id yields one empty element, so idList is never empty: WNId() gives
        // channel "" and length() 1.
        return if (idList.isNotEmpty()) idList[0] else ""
    }

    fun page(): String {
        return if (idList.size > 1) idList[1] else ""
    }

    fun position(): String {
        return if (idList.size > 2) idList[2] else ""
    }

    fun code(): String {
        return if (idList.size > 3) idList[3] else ""
    }

    fun length(): Int {
        return idList.size
    }

    class WNIdBuilder {

        abstract class BitFlags {
            companion object {
                const val ONE = "1"
                const val TWO = "2"
                const val FOUR = "4"
                const val EIGHT = "8"
            }
        }

        private var segments = arrayOf("", "", "", "")

        fun setChannel(value: String): WNIdBuilder {
            segments[0] = value
            return this
        }

        fun setPage(value: String): WNIdBuilder {
            segments[1] = value
            return this
        }

        fun setPosition(value: String): WNIdBuilder {
            segments[2] = value
            return this
        }

        fun setCode(value: String): WNIdBuilder {
            segments[3] = value
            return this
        }
        fun build(): WNId {
            val builder = StringBuilder()
            for (i in 0 until segments.size) {
                // Joining stops at the first empty segment, so later segments are dropped: channel
                // "a", page "" and position "c" build "a". A segment that holds a dot parses back
                // as extra segments.
                if (segments[i].isNotEmpty()) {
                    if (i > 0) {
                        builder.append(".")
                    }

                    builder.append(segments[i])
                } else {
                    break
                }
            }

            return WNId(builder.toString())
        }
    }
}
