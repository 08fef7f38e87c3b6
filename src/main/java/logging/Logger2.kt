package logging

/**
 * A logger for one tag, as LoggerFactory hands it out. The long names write through the short ones.
 */
interface Logger2 {
    val isEnabled: Boolean

    fun verbose(msg: String)

    fun d(msg: String)

    fun i(msg: String)

    fun e(msg: String)

    fun w(msg: String) = i(msg)

    fun debug(msg: String) = d(msg)

    fun info(msg: String) = i(msg)

    fun error(msg: String) = e(msg)
}
