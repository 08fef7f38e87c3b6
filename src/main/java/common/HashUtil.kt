/*
 * Every text input is encoded as UTF-8 before hashing, so the same string gives the same bytes on
 * any device. Results are raw bytes, and encodeHex or encodeBase64 turns them into text.
 */
package common

import android.util.Base64
import java.io.File
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Digests, HMACs and their text forms, for request signatures and upload checks. */
object HashUtil {
    @JvmStatic
    fun md5OfBytes(data: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(data)

    @JvmStatic
    fun md5OfString(text: String): ByteArray = md5OfBytes(text.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun md5OfFile(file: File): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        // The file is streamed in 8192-byte chunks, so a large upload is never read into memory at
        // once; use closes the stream even when a read throws.
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest()
    }

    @JvmStatic
    fun sha1(text: String): ByteArray = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))

    /** SHA-256 of the text, e.g. of the log encryption public key. */
    @JvmStatic
    fun hash(text: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun hmacSha1(text: String, key: String): ByteArray = hmac("HmacSHA1", text, key)

    @JvmStatic
    fun hmac(algorithm: String, text: String, key: String): ByteArray {
        val mac = Mac.getInstance(algorithm)
        // The key's UTF-8 bytes are the secret, and the algorithm name goes to both Mac and
        // SecretKeySpec, so hmacSha1 and sign differ only in that name.
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), algorithm))
        return mac.doFinal(text.toByteArray(Charsets.UTF_8))
    }

    @JvmStatic
    fun encodeHex(data: ByteArray): String = data.joinToString("") { "%02x".format(it.toInt() and 0xff) }

    @JvmStatic
    fun toHexString(data: ByteArray): String = encodeHex(data)

    @JvmStatic
    fun encodeBase64(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}

/** HMAC-SHA256 of this text with the app key: the request signature. */
fun String.sign(key: String): ByteArray = HashUtil.hmac("HmacSHA256", this, key)

fun ByteArray.encodeToString(): String = HashUtil.encodeBase64(this)
