/*
 * Routes AbsLog output into the app logger tagged "Talbelor", prefixing every message with the
 * caller's tag.
 */
package app.progress

import com.tencent.rdelivery.dependency.AbsLog
import logging.LoggerFactory

class TalbelorLogger: AbsLog() {
    private val logger = LoggerFactory.getLogger("Talbelor")
    override fun b(tag: String?, level: AbsLog.Level, msg: String?) {
        when (level) {
            // VERBOSE is written at warn level.
            AbsLog.Level.VERBOSE -> logger.w("$tag $msg")
            AbsLog.Level.DEBUG -> logger.d("$tag $msg")
            AbsLog.Level.INFO -> logger.i("$tag $msg")
            AbsLog.Level.WARN -> logger.w("$tag $msg")
            AbsLog.Level.ERROR -> logger.e("$tag $msg")
            else -> {}
        }
    }

    override fun c(tag: String?, level: AbsLog.Level, msg: String?, e: Throwable?) {
        when (level) {
            // The throwable is appended by its toString, so a null e appears as the text "null".
            AbsLog.Level.VERBOSE -> logger.w("$tag $msg, $e")
            AbsLog.Level.DEBUG -> logger.d("$tag $msg, $e")
            AbsLog.Level.INFO -> logger.i("$tag $msg, $e")
            AbsLog.Level.WARN -> logger.w("$tag $msg, $e")
            AbsLog.Level.ERROR -> logger.e("$tag $msg, $e")
            else -> {}
        }
    }
}
