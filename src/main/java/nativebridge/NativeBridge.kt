/*
 * Forwards native calls, each with an id and six arguments, to one registered callback, and keeps
 * a per-thread flag saying whether the current thread is inside such a call.
 */
package nativebridge

open class NativeBridge {
    private var callback: NativeCallback2? = null

    fun reset() {}

    fun setCallback(callback: NativeCallback2?) {
        this.callback = callback
    }

    /**
     * Returns null when no callback is set.
     */
    fun dispatchNative(id: Int, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Any?, arg6: Any?): Any? =
        callback?.callNative(id, arg1, arg2, arg3, arg4, arg5, arg6)

    interface NativeCallback2 {
        fun callNative(id: Int, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Any?, arg6: Any?): Any?
    }

    companion object {
        private val threadFlag = ThreadLocal<Boolean>()

        val isInNativeCall: Boolean
            get() = (threadFlag.get() ?: false)

        fun setInNativeCall(value: Boolean) {
            threadFlag.set(value)
        }
    }
}
