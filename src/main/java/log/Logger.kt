package log

import logging.Logger3

/**
 * The callers' short name for Logger3's static log.
 */
object Logger {
    @JvmStatic
    fun isDebug(): Boolean = Logger3.isDebug()

    @JvmStatic
    fun debug(msg: String?) = Logger3.debug(msg)

    @JvmStatic
    fun info(msg: String?) = Logger3.info(msg)

    @JvmStatic
    fun i(msg: String?) = Logger3.info(msg)

    @JvmStatic
    fun log(msg: String?) = Logger3.log(msg)

    @JvmStatic
    fun warn(msg: String?) = Logger3.warn(msg)

    @JvmStatic
    fun error(msg: String?) = Logger3.error(msg)

    @JvmStatic
    fun e(msg: String?) = Logger3.error(msg)
}
