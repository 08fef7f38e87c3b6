package logging

/**
 * Hands out a Logger for a tag; the callers use each of these names.
 */
object LoggerFactory {
    @JvmStatic
    fun getLogger(category: String): Logger = Logger(category)

    @JvmStatic
    fun create(category: String): Logger = getLogger(category)

    @JvmStatic
    fun get(category: String): Logger = getLogger(category)

    @JvmStatic
    fun build(category: String): Logger = getLogger(category)

    @JvmStatic
    fun forTag(category: String): Logger = getLogger(category)

    @JvmStatic
    fun a(category: String): Logger = getLogger(category)
}
