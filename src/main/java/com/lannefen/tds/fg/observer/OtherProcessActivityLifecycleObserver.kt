/*
 * Observer that reports no app state of its own (getAppState is always 0) and only forwards
 * file-monitor updates. On init it starts FileMonitor and registers a "LifeCycle" listener. Each
 * update logs and pushes a freshly computed FileAttrManager state to the configured listener,
 * naming this observer as the source. Any exception from setup is caught and logged instead of
 * propagating.
 */
package com.lannefen.tds.fg.observer

import android.app.Application
import fgobserver.ProcessObserver
import fgstate.FileAttrManager
import fgstate.FileMonitor
import fgstate.StateObserver

class OtherProcessActivityLifecycleObserver : ProcessObserver {
    companion object {
        private const val TAG = "FileAttrObserver"
    }
    override fun getName(): String {
        return TAG
    }

    override fun getAppState(): Int {
        return 0
    }

    override fun onStateChanged(state: Int, from: ProcessObserver) {
        super.onStateChanged(state, from)
    }

    override fun collectInfo(map: HashMap<*, *>) {
        super.collectInfo(map)
    }

    override fun init(app: Application, listener: StateObserver) {
        // runCatching keeps a failure in FileMonitor.init or registerListener from escaping init;
        // the outcome is reported by the two handlers below.
        val result = runCatching {
            FileMonitor.init(app)

            // If no listener is configured, the safe call makes the update a log line only.
            FileMonitor.registerListener("LifeCycle") {
                FileAttrManager.getLogger().d(TAG, "receiver $it update.")
                // Only the second flag is passed; the first keeps its default value
                FileAttrManager.getConfig().getListener()?.onStateChanged(FileAttrManager.computeState(useCache = false).getState(), this@OtherProcessActivityLifecycleObserver)
            }

        }

        result.onSuccess {
            FileAttrManager.getLogger().d(TAG, "registerListener success")
        }

        result.onFailure {
            FileAttrManager.getLogger().e(TAG, "registerListener fail, ${it.message}", it)
        }
    }
}
