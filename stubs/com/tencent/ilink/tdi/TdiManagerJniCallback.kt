// Stand-in for the TDI native library's callback side (maker's SDK, not in the tree): the registry
// of open sessions by native handle, through which the library's answers would reach a session.
package com.tencent.ilink.tdi

object TdiManagerJniCallback {
    private val sessions = java.util.concurrent.ConcurrentHashMap<Long, TdiSession>()

    fun registerInstance(handle: Long, session: TdiSession) {
        sessions[handle] = session
    }

    fun unregisterInstance(handle: Long) {
        sessions.remove(handle)
    }
}
