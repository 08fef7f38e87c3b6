/*
 * Wraps a block in a named launch-monitor span: the span starts, the block runs through
 * SafeRunner.invokeSafely under the same name, and then the span ends.
 */
package app.attrs2

import app.system.SafeRunner
import com.tencent.rmonitor.launch.AppLaunchMonitor

object LaunchSpanTracer {
    fun trace(name: String, function: () -> Unit) {
        AppLaunchMonitor.getInstance().spanStart(name, null)
        SafeRunner.invokeSafely(name, function)
        AppLaunchMonitor.getInstance().spanEnd(name)
    }
}
