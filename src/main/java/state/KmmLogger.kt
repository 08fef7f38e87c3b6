package state

import app.state.AppStateConfig
import logging.LogPrinter

/**
 * The settings that KmmCoreInitTask hands the KMM layer, made from the app's log printer: logging
 * is on once a printer is set.
 */
fun KmmLogger(printer: LogPrinter?): AppStateConfig = AppStateConfig(isLogEnabled = printer != null)
