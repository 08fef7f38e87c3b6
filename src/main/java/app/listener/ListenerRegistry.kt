/*
 * Keeps a duplicate-free, insertion-ordered list of IBaseListener. Every operation runs inside
 * runCatching, so any exception from the list or from a listener's equals is swallowed. When that
 * happens, writes are skipped and reads return an empty copy or null.
 */
package app.listener

import com.tencent.rmonitor.base.plugin.listener.IBaseListener

class ListenerRegistry {
    private val listeners = ArrayList<IBaseListener>()

    fun isEmpty(): Boolean {
        return listeners.isEmpty()
    }

    fun addListener(listener: IBaseListener) {
        kotlin.runCatching {
            if (!this.listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: IBaseListener) {
        kotlin.runCatching {
            this@ListenerRegistry.listeners.remove(listener)
        }
    }

    /**
     * Returns a fresh copy, so callers can iterate it while listeners are added or removed.
     */
    fun getListeners(): ArrayList<IBaseListener> {
        val result = ArrayList<IBaseListener>()
        kotlin.runCatching {
            result.addAll(listeners)
        }
        return result
    }

    fun getFirstListener(): IBaseListener? {
        return kotlin.runCatching {
            if (listeners.isNotEmpty()) {
                listeners.first()
            } else {
                null
            }
        }.getOrNull()
    }
}
