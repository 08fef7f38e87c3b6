package log

import logging.Logger3

/**
 * The callers' second name for Logger3's static log.
 */
object Logger2 {
    @JvmStatic
    fun trace(msg: String?) = Logger3.verbose(msg)

    @JvmStatic
    fun debug(msg: String?) = Logger3.debug(msg)

    @JvmStatic
    fun d(msg: String?) = Logger3.debug(msg)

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
}
