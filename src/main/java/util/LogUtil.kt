package util

import android.util.Log

/** Log file naming of the diagnose logger: files are "<process key>_<yyyyMMddHH>.xlog". */
object LogUtil {
    /** The process name with '.', ':' and '_' turned into '-', so the name splits on '_'. */
    @JvmStatic
    fun toNamePrefix(processName: String): String = processName.replace(Regex("[.:_]"), "-")

    /** null (no filter) for no process. */
    @JvmStatic
    fun toProcessKey(process: String?): String? = if (process.isNullOrEmpty()) null else toNamePrefix(process)

    @JvmStatic
    fun getStackTraceString(t: Throwable): String = Log.getStackTraceString(t)
}
