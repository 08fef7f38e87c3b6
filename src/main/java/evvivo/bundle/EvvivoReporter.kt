/*
 * Logs bundle launch and runtime events and forwards them to the evvivo analytics module as error
 * or info reports. Every report uses the same fields: the path, then the bundle version, md5 and
 * whether the main script comes from assets, as ext1 to ext3. The ext fields are null when no
 * bundle is given. Error reports put the reason under errMsg, and info reports put it under info.
 */
package evvivo.bundle

import analytics.reportError
import analytics.reportInfo
import com.cybelio.kmm.kreporter.KModule
import logging.LoggerFactory

object EvvivoReporter {
    private val logger = LoggerFactory.getLogger("EvvivoReporter")

    /**
     * Runtime report without bundle context, so the three ext fields are null.
     */
    @JvmStatic
    fun reportRuntimeNoBundle(path: String, message: String, reason: String) =
        reportRuntime(path, message, null, reason)

    @JvmStatic
    fun reportRuntime(path: String, message: String, jsBundle: JsBundle? = null, reason: String) {
        logger.e("runtime_$message ($path) [bundle: $jsBundle] >> $reason")
        KModule.evvivo.reportError(
            "runtime_$message", mapOf(
                "path" to path,
                "ext1" to jsBundle?.version,
                "ext2" to jsBundle?.md5,
                "ext3" to jsBundle?.jsPath?.isAssets,
                "errMsg" to reason,
            )
        )
    }

    fun reportLaunch(path: String, jsBundle: JsBundle?, reason: String) {
        logger.e("launch ($path) [bundle: $jsBundle] >> $reason")
        KModule.evvivo.reportError(
            "launch", mapOf(
                "path" to path,
                "ext1" to jsBundle?.version,
                "ext2" to jsBundle?.md5,
                "ext3" to jsBundle?.jsPath?.isAssets,
                "errMsg" to reason,
            )
        )
    }

    fun reportLaunchInfo(path: String?, jsBundle: JsBundle?, reason: String) {
        logger.i("launch ($path) [bundle: $jsBundle] >> $reason")
        KModule.evvivo.reportInfo(
            "launch", mapOf(
                "path" to path,
                "ext1" to jsBundle?.version,
                "ext2" to jsBundle?.md5,
                "ext3" to jsBundle?.jsPath?.isAssets,
                "info" to reason,
            )
        )
    }

    /**
     * Uses its own launch.timeout event with a fixed info text, and the URL serves as the path.
     */
    fun reportLaunchTimeout(url: String, jsBundle: JsBundle?) {
        logger.i("Report timeout event, url=$url")
        KModule.evvivo.reportInfo(
            "launch.timeout", mapOf(
                "path" to url,
                "ext1" to jsBundle?.version,
                "ext2" to jsBundle?.md5,
                "ext3" to jsBundle?.jsPath?.isAssets,
                "info" to "Report timeout event",
            )
        )
    }
}
