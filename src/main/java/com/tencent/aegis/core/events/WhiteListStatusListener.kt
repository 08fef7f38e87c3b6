/*
 * Acts on the interceptor's pending events per whitelist status: IN passes them to Aegis for
 * reporting, OUT discards them, others keep them.
 */
package com.tencent.aegis.core.events

import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.http.WhitelistLoader.WhiteListStatus

class WhiteListStatusListener(private val interceptor: EventWhiteListInterceptor) : (WhiteListStatus) -> Unit {
    override fun invoke(status: WhiteListStatus) {
        when (status) {
            WhiteListStatus.IN -> {
                // An empty queue skips the reporting call.
                if (interceptor.pendingEvents.isNotEmpty()) {
                    Aegis.reportEvents(interceptor.pendingEvents)
                }
            }
            WhiteListStatus.OUT -> interceptor.pendingEvents.clear()
            else -> {
            }
        }
    }
}
