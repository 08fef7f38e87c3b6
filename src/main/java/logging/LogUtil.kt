package logging

/** Plain-message logging front: each level goes to Logger3. */
object LogUtil {
    @JvmStatic
    fun debug(msg: String?) = Logger3.debug(msg)

    @JvmStatic
    fun info(msg: String?) = Logger3.info(msg)

    @JvmStatic
    fun log(msg: String?) = Logger3.log(msg)

    @JvmStatic
    fun error(msg: String?) = Logger3.error(msg)
}
