package logging

import android.util.Log
import com.cybelio.kmm.kloger.KLogerLogLevel
import log.LogController

/**
 * The app's log: each line goes to the printer that a launch task sets and, while LogController
 * allows it, to Android's log.
 */
object Logger3 {
    private const val TAG = "lct"

    @Volatile
    private var printer: LogPrinter? = null

    @JvmStatic
    fun setPrinter(printer: LogPrinter?) {
        this.printer = printer
    }

    @JvmStatic
    fun getPrinter(): LogPrinter? = printer

    /** Debug output is on when the device allows debug logging for the app's tag. */
    @JvmStatic
    fun isDebug(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun isDebugEnabled(): Boolean = isDebug()

    @JvmStatic
    fun write(priority: Int, msg: String?) {
        val level = when (priority) {
            Log.VERBOSE -> KLogerLogLevel.VERBOSE
            Log.DEBUG -> KLogerLogLevel.DEBUG
            Log.ERROR -> KLogerLogLevel.ERROR
            else -> KLogerLogLevel.INFO
        }
        val text = msg ?: "null"
        printer?.print(level, text)
        if (LogController.isEnabled()) {
            Log.println(priority, TAG, text)
        }
    }

    @JvmStatic
    fun verbose(msg: String?) = write(Log.VERBOSE, msg)

    @JvmStatic
    fun v(msg: String?) = verbose(msg)

    @JvmStatic
    fun debug(msg: String?) = write(Log.DEBUG, msg)

    @JvmStatic
    fun d(msg: String?) = debug(msg)

    @JvmStatic
    fun info(msg: String?) = write(Log.INFO, msg)

    @JvmStatic
    fun i(msg: String?) = info(msg)

    @JvmStatic
    fun log(msg: String?) = info(msg)

    @JvmStatic
    fun c(msg: String?) = info(msg)

    @JvmStatic
    fun c(tag: String, msg: () -> String) = info("[$tag] ${msg()}")

    @JvmStatic
    fun warn(msg: String?) = write(Log.WARN, msg)

    @JvmStatic
    fun error(msg: String?) = write(Log.ERROR, msg)

    @JvmStatic
    fun e(msg: String?) = error(msg)

    @JvmStatic
    fun b(msg: String?) = error(msg)

    @JvmStatic
    fun logError(msg: String?) = error(msg)
}
