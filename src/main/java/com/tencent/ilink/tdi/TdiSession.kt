/*
 * Obtains a handle from aa, registers this session under it and hands it to transport; close
 * unregisters it before passing it to ab.
 */
package com.tencent.ilink.tdi

class TdiSession(ilinkAppid: String) {
    private val handle = TdiManagerJniInterface.aa(ilinkAppid)

    init {
        TdiManagerJniCallback.registerInstance(handle, this)
    }

    val transport = com.tencent.luggage.wxa.tdi.TdiSession(handle)

    fun close() {
        TdiManagerJniCallback.unregisterInstance(handle)
        TdiManagerJniInterface.ab(handle)
    }
}
