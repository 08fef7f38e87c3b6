package app.safemode

import android.app.Activity
import app.callback.ResultCallback
import logging.Logger3

class SafeModeTask2(private val activity: Activity, private val tagHandler: ResultCallback) {

    /**
     * Crash check deciding whether to enter Safe Mode.
     * If a crash loop is detected, inject safe-mode tasks and start safe mode.
     */
    fun runSafeMode(): Boolean {
        Logger3.warn("SafeModeTask started")
        // Records the start time on every call, before the crash-loop check.
        CrashGuard.getInstance().recordStartTime()
        if (CrashGuard.getInstance().isCrashLoop()) {
            // Queues the reset task ahead of the safe-mode task and then starts. Returns true only
            // on that path.
            tagHandler.invoke("SafeMode")
            CrashGuard.getInstance().appendTask(ResetTask())
            CrashGuard.getInstance().appendTask(SafeModeTask(TaskChain()))
            CrashGuard.getInstance().startSafeMode()
            return true
        }
        return false
    }
}
