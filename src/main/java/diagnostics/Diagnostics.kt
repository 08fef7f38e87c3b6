package diagnostics

import com.tencent.kuikly.core.log.KLog

/** A warning of the page framework, to the page log. */
fun logWarning(message: String) {
    KLog.e("Diagnostics", message)
}
