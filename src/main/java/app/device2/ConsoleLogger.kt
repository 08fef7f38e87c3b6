package app.device2

/** Hex text codec for keys and encrypted request fields: decode reads hex, encode writes lower-case hex. */
class ConsoleLogger {
    fun decode(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun encode(data: ByteArray?): String = data?.joinToString("") { "%02x".format(it) } ?: ""
}
