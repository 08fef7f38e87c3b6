/*
 * Provides lowercase hexadecimal encoding of bytes and an MD5 digest of a string returned as hex.
 */
package app.util2

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import app.util4.Log2

object HashUtil {
    private val hexDigits = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )

    @JvmStatic
    fun toHex(bytes: ByteArray?): String {
        // A null or empty array produces an empty string.
        if (bytes == null || bytes.isEmpty()) {
            return ""
        }
        val buf = CharArray(bytes.size * 2)
        var j = 0
        for (b in bytes) {
            // The signed byte is widened to an Int, and the 0x0f mask keeps the nibble in the
            // range 0–15. For example, the byte 0xAB (-85) gives index 10 ('a') here and index 11
            // ('b') on the next line.
            buf[j++] = hexDigits[(b.toInt() ushr 4) and 0x0f]
            buf[j++] = hexDigits[b.toInt() and 0x0f]
        }
        return String(buf)
    }

    /**
     * 字符串转md5
     */
    @JvmStatic
    fun md5(source: String?): String {
        var retMd5 = ""
        // A null input returns an empty string rather than a digest.
        if (source == null) {
            return retMd5
        }
        try {
            val md5 = MessageDigest.getInstance("MD5")
            // Kotlin's `toByteArray` encodes the string as UTF-8.
            md5.update(source.toByteArray())
            val md5Bytes = md5.digest()
            // The 16-byte MD5 digest becomes 32 hex characters. If the algorithm is missing, the
            // method logs the error and returns an empty string.
            retMd5 = toHex(md5Bytes)
        } catch (e: NoSuchAlgorithmException) {
            Log2.d("StringUtil", "getMD5", e)
        }
        return retMd5
    }
}
