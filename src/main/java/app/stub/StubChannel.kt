/*
 * Does no real channel work: it ignores interceptors, runs each callback at once without using the
 * resource id or progress listener, and always reports inactive.
 */
package app.stub

import client.ClientConfig
import interception.Interceptor2
import interception.ProgressListener

class StubChannel {
    private val channel: ClientConfig = ClientConfig().also {
        it.port = 12001
    }

    fun setInterceptor(interceptor: Interceptor2) {}

    fun runWhenReady(resId: String, progressListener: ProgressListener?, thenDo: () -> Unit) {
        thenDo.invoke()
    }

    val isActive: Boolean
        get() {
            return false
        }
}
