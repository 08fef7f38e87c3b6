package encoding

import android.util.Base64

/**
 * Turns bytes (an encrypted field) into text for a request body: Base64 on one line.
 */
class ByteEncoder {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
