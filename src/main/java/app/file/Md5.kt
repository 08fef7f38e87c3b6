/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns them as 32 lowercase hex digits.
 */
package app.file

import java.security.MessageDigest

fun md5(name: String): String {
    val instance = MessageDigest.getInstance("MD5")
    val bytes = instance.digest(name.toByteArray())
    return bytes.joinToString("") { "%02x".format(it) }
}
