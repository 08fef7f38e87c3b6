package crypto

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs request data with a shared key (HMAC-SHA256), as the guest login does for its
 * "uuid|platform" sign; the server checks it with the same key.
 */
class CryptoHelper private constructor() {
    companion object {
        private val INSTANCE by lazy { CryptoHelper() }

        @JvmStatic
        fun instance(): CryptoHelper = INSTANCE

        @JvmStatic
        fun getInstance(): CryptoHelper = INSTANCE
    }

    /** The signature of data under key, or null when the key can't be used. */
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray? = runCatching {
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)
    }.getOrNull()
}
