package state

import app.state.AppState
import app.state.AppStateConfig
import logging.LogPrinter

/**
 * The settings that KmmCoreInitTask hands the KMM layer, made from the app's log printer: logging
 * is on once a printer is set; the other settings (debug, preview environment) stay as the host set them.
 */
fun KmmLogger(printer: LogPrinter?): AppStateConfig =
    (runCatching { AppState.config }.getOrNull() ?: AppStateConfig()).copy(isLogEnabled = printer != null)
