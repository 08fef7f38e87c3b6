package app.device2

import android.util.Base64

/** Hands out a configured key as bytes: the keys are kept as Base64 text. */
object KeyProvider {
    fun getKeyBytes(key: String): ByteArray = Base64.decode(key, Base64.DEFAULT)
}
