package codec

import android.util.Base64

/** Turns bytes into request text: Base64 on one line. */
class Encoder {
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
