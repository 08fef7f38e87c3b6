/*
 * Extension helpers in which the receiver string is the message. Each one logs the message and
 * reports it through EvvivoReporter as launch info or a launch error, and the downgrade and
 * blacklist variants only alias those. getBusinessParam reads the business query parameter from a
 * URL string.
 */
package evvivo.bundle

import android.net.Uri
import logging.Logger2

/**
 * Any parse exception yields null, and so does a URL without the parameter.
 */
fun String.getBusinessParam() = runCatching {
    Uri.parse(this).getQueryParameter("business")
}.getOrNull()

fun String.reportLaunchInfo(logger: Logger2, scheme: String, jsBundle: JsBundle? = null) {
    logger.i(this)
    EvvivoReporter.reportLaunchInfo(scheme, jsBundle, this)
}

fun String.reportLaunchEvent(logger: Logger2, scheme: String, jsBundle: JsBundle? = null) {
    logger.i(this)
    EvvivoReporter.reportLaunch(scheme, jsBundle, this)
}

fun String.reportLoadError(logger: Logger2, scheme: String, jsBundle: JsBundle? = null) {
    logger.e(this)
    EvvivoReporter.reportLaunch(scheme, jsBundle, this)
}

fun String.reportLoadDowngrade(logger: Logger2, scheme: String, jsBundle: JsBundle? = null) =
    reportLaunchInfo(logger, scheme, jsBundle)

fun String.reportBlacklistError(logger: Logger2, scheme: String, jsBundle: JsBundle? = null) =
    reportLoadError(logger, scheme, jsBundle)

fun String.reportBlacklistDowngrade(logger: Logger2, scheme: String, jsBundle: JsBundle? = null) =
    reportLaunchInfo(logger, scheme, jsBundle)
