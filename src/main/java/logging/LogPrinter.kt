package logging

import com.cybelio.kmm.kloger.KLogerLogLevel

/**
 * Receives every line written through Logger3 once a launch task sets it with Logger3.setPrinter.
 * Returns the text as written.
 */
interface LogPrinter {
    fun print(level: KLogerLogLevel, msg: String): String
}
