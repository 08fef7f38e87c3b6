package core

import android.content.Context
import app.runtime.ProcessHelper
import log.LogController

/**
 * Applies the Android log switch to this process and reports the state it applied.
 */
object LogSwitchRegistry {

    @JvmStatic
    fun register(context: Context, enabled: Boolean, callback: ReportCallback) {
        LogController.setEnabled(enabled)
        callback.report("logSwitch", "androidLogSwitch: $enabled, process: ${ProcessHelper.getProcessName(context)}")
    }
}
