/*
 * Decodes percent-encoded text: %XX becomes one byte, '+' becomes a space, and every other
 * character is copied as its UTF-8 bytes. The collected bytes are then read back as a UTF-8
 * string.
 */
package app.sysinfo

class UrlDecoder {
    companion object {
        fun decodeUrl(encoded: String): String {
            val length = encoded.length
            if (length == 0) return ""
            // Three bytes per input char is enough, since one char never yields more than three
            // UTF-8 bytes and a surrogate pair yields four for two chars.
            val bytes = ByteArray(length * 3)
            var i = 0
            var pos = 0
            while (pos < length) {
                val c = encoded[pos]
                when (c) {
                    '%' -> {
                        // When fewer than two characters follow '%', it is kept as is, so a
                        // trailing "%4" stays "%4".
                        if (pos + 2 >= length) {
                            bytes[i++] = '%'.code.toByte()
                        } else {
                            val high = hexDigitValue(encoded[pos + 1])
                            val low = hexDigitValue(encoded[pos + 2])
                            // Non-hex digits count as 0, so "%41" gives 'A' but "%G1" gives byte
                            // 1.
                            bytes[i++] = (high * 16 + low).toByte()
                            pos += 2
                        }
                    }
                    '+' -> {
                        bytes[i++] = 0x20
                    }
                    else -> {
                        // A high surrogate is copied together with the char after it, so the pair
                        // encodes as one code point.
                        val end = if (c.isHighSurrogate() && pos + 1 < length) pos + 2 else pos + 1
                        val charBytes = encoded.substring(pos, end).toByteArray()
                        charBytes.copyInto(bytes, i)
                        i += charBytes.size
                        // pos ends on the last copied char, and the pos++ below moves past it.
                        pos = end - 1
                    }
                }
                pos++
            }
            return String(bytes, 0, i)
        }
        private fun hexDigitValue(c: Char): Int {
            return when (c) {
                in '0'..'9' -> c - '0'
                in 'a'..'f' -> c - 'a' + 10
                in 'A'..'F' -> c - 'A' + 10
                else -> 0
            }
        }
    }
}
