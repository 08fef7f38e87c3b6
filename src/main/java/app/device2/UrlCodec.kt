/*
 * Converts text to and from form-style URL encoding. encode keeps ASCII letters, digits and - _ .
 * * from the UTF-8 bytes, turns spaces into + and other bytes into uppercase %XX. decode rebuilds
 * the bytes and reads them back as UTF-8.
 */
package app.device2

abstract class UrlCodec {

    companion object {
        /**
         * ':' follows '9' and 'g' follows 'f'. Any non-hex character counts as 0, so "%zz" yields
         * byte 0.
         */
        private fun hex(char: Char): Int {
            return when {
                '0' <= char && char < ':' -> (char.code - '0'.code)
                'a' <= char && char < 'g' -> (char.code + 10 - 'a'.code)
                'A' <= char && char < 'G' -> (char.code + 10 - 'A'.code)
                else -> 0
            }
        }

        fun encode(enStr: String): String {
            val bytes: ByteArray = enStr.encodeToByteArray()
            if (bytes.isEmpty()) {
                return ""
            }
            val sb = StringBuilder()
            val start = 0
            val max = bytes.size
            for (i in start until max) {
                val j = bytes[i]
                // Kotlin bytes are signed, so every non-ASCII UTF-8 byte is negative and reaches
                // the % branch.
                if (j in 48..57 || j in 65..90 || j in 97..122) {
                    sb.append(j.toChar())
                } else if ('-'.code.toByte() == j || '_'.code.toByte() == j || '.'.code.toByte() == j || '*'.code.toByte() == j) {
                    sb.append(j.toChar())
                } else if (32.toByte() == j) {
                    sb.append('+')
                } else {
                    sb.append('%')
                    // Masking with 15 keeps each nibble in 0..15 despite sign extension. For byte
                    // 0xC3, which is -61: -61 shr 4 is -4 and -4 and 15 is 12 ('C'), then -61 and
                    // 15 is 3, giving "%C3".
                    sb.append("0123456789ABCDEF"[j.toInt() shr 4 and 15])
                    sb.append("0123456789ABCDEF"[j.toInt() and 15])
                }
            }
            return sb.toString()
        }

        fun decode(input: String): String {
            var bt: Byte
            val size = input.length
            if (size == 0) {
                return ""
            }
            // Each input char adds at most three bytes, so size * 3 always fits.
            val byArray = ByteArray(size * 3)
            var i = 0
            var max = 0
            while (i < size) {
                when (input[i]) {
                    '+' -> {
                        bt = 32
                        byArray[max++] = bt
                    }

                    '%' -> {
                        // Two characters must follow the %; otherwise the % is kept literally and
                        // the rest is copied as plain text. E.g. "%41" gives 65, which is 'A'.
                        if (i + 2 < size) {
                            bt = ((hex(input[i + 1]) * 16 + hex(input[i + 2])).toByte())
                            byArray[max++] = bt

                            i += 2
                        } else {
                            byArray[max++] = '%'.code.toByte()
                        }
                    }

                    else -> {
                        val c = input[i]
                        if (c.code < 128) {
                            byArray[max++] = c.code.toByte()
                        } else {
                            // A surrogate pair is taken as one code point, so it encodes to a
                            // single 4-byte sequence. Setting i = end - 1 lets the ++i below land
                            // after it.
                            val end = if (c.isHighSurrogate() && i + 1 < size && input[i + 1].isLowSurrogate()) i + 2 else i + 1
                            val enc = input.substring(i, end).encodeToByteArray()
                            enc.copyInto(byArray, max)
                            max += enc.size
                            i = end - 1
                        }
                    }
                }
                ++i
            }
            // decodeToString replaces malformed UTF-8 with U+FFFD rather than throwing.
            return byArray.copyOfRange(0, max).decodeToString()
        }
    }
}
