/*
 * Wraps a native session handle and forwards each call except setListener to
 * IlinkLiveJniInterface, always passing the handle first so the native side knows which session is
 * meant. Most send methods take a Long id and a text body, while isConnected and buffer query the
 * native side on every read instead of caching a value.
 */
package com.tencent.luggage.wxa.ilinklive

import com.tencent.ilinklive.interfaces.IlinkLiveJniInterface

/**
 * The constructor is internal, so only code in this module can wrap a handle.
 */
class IlinkLiveSession internal constructor(private val handle: Long) {
    interface IlinkLiveListener {

    }

    private var listener: IlinkLiveListener? = null

    /**
     * Only stores the listener in the field; passing null clears it.
     */
    fun setListener(from: IlinkLiveListener?) {
        this.listener = from
    }

    fun acknowledge(j: Long) {
        IlinkLiveJniInterface.aj(handle, j)
    }

    fun sendMessage(j: Long, body: String) {
        IlinkLiveJniInterface.am(handle, j, body)
    }

    fun sendNotify(j: Long, body: String) {
        IlinkLiveJniInterface.an(handle, j, body)
    }

    fun sendCommand(j: Long, body: String) {
        IlinkLiveJniInterface.ao(handle, j, body)
    }

    fun sendEvent(j: Long, body: String) {
        IlinkLiveJniInterface.ap(handle, j, body)
    }

    fun sendFile(j: Long, filepath: String) {
        IlinkLiveJniInterface.ax(handle, j, filepath)
    }

    fun connect(path: String, i: Int, i2: Int) {
        IlinkLiveJniInterface.ac(handle, path, i, i2)
    }

    fun sendReply(j: Long, body: String) {
        IlinkLiveJniInterface.al(handle, j, body)
    }

    /**
     * Every read is a new JNI call, so two reads in a row can differ without any call through this
     * class.
     */
    val isConnected: Boolean
        get() = IlinkLiveJniInterface.aw(handle)

    fun release() {
        IlinkLiveJniInterface.ad(handle)
    }

    /**
     * Each access makes a fresh JNI call and returns whatever array the native side hands back.
     */
    val buffer: ByteArray
        get() = IlinkLiveJniInterface.aq(handle)

    fun cancel(j: Long) {
        IlinkLiveJniInterface.ah(handle, j)
    }

    fun authorize(j: Long, authBuffer: ByteArray, i: Int) {
        IlinkLiveJniInterface.ai(handle, j, authBuffer, i)
    }

    fun sendAuth(j: Long, body: String) {
        IlinkLiveJniInterface.ak(handle, j, body)
    }

}
