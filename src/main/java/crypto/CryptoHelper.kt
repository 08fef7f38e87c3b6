package crypto

import java.security.SecureRandom
import javax.crypto.Mac
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import javax.crypto.spec.SecretKeySpec

/**
 * The request crypto of the login calls: SM2 encryption to a server's public key (the push-token
 * report) or HMAC-SHA256 under a shared key (the guest login's "uuid|platform" sign, which the
 * server checks with the same key).
 */
class CryptoHelper private constructor() {
    companion object {
        private val INSTANCE by lazy { CryptoHelper() }

        @JvmStatic
        fun instance(): CryptoHelper = INSTANCE

        @JvmStatic
        fun getInstance(): CryptoHelper = INSTANCE
    }

    /**
     * With a server's SM2 public key (an uncompressed point, 04|x|y, as the push-token report
     * passes) the SM2 encryption of data, which only the server can read back; with a shared text
     * key (the guest login's) the signature of data under it. Null when the key can't be used.
     */
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray? = runCatching {
        if (key.size == 65 && key[0] == 4.toByte()) {
            val curve = GMNamedCurves.getByName("sm2p256v1")
            val point = ECPublicKeyParameters(curve.curve.decodePoint(key), ECDomainParameters(curve))
            SM2Engine().apply { init(true, ParametersWithRandom(point, SecureRandom())) }.processBlock(data, 0, data.size)
        } else {
            Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)
        }
    }.getOrNull()
}
