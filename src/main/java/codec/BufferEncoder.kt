package codec

import android.util.Base64

/** Turns a recorded audio frame into text that can go into a JSON message to the page (base64). */
object BufferEncoder {
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
