/*
 * Wraps a possibly null SharedPreferences editor so puts can be chained and commits run on the
 * monitor thread through ThreadManager. With a null editor every call does nothing.
 */
package vellevel.common

import android.content.SharedPreferences
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.rmonitor.common.logger.Logger

internal class AsyncSPEditor(private val editor: SharedPreferences.Editor?) {

    private inner class CommitTask(private val editor: SharedPreferences.Editor) :
        Runnable {
        override fun run() {
            try {
                // Exceptions from commit are logged here rather than thrown on the monitor thread.
                editor.commit()
            } catch (e: Exception) {
                Logger.g.c(TAG, e)
            }
        }
    }

    companion object {
        private const val TAG = "VelleVel_common_AsyncSPEditor"
    }

    fun putInt(key: String, value: Int): AsyncSPEditor {
        editor?.putInt(key, value)
        return this
    }

    fun putLong(key: String, value: Long): AsyncSPEditor {
        editor?.putLong(key, value)
        return this
    }

    fun commitAsync(): Boolean {
        editor?.apply {
            ThreadManager.runInMonitorThread(CommitTask(this))
        }
        // Returns true as soon as the commit is scheduled, before its outcome is known.
        return true
    }

    fun apply() {
        commitAsync()
    }
}
