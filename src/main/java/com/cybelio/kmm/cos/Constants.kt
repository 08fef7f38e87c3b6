/*
 * Shared constants: image extensions, a five-minute expiry helper used by CosTempConfig defaults,
 * and audit outcomes.
 */
package com.cybelio.kmm.cos

import kotlinx.datetime.Clock

object Constants {
    val imageExtensions = listOf("png", "jpeg", "jpg", "gif", "bmp", "webp")
    // Epoch seconds five minutes from now
    fun getExpireTime() = Clock.System.now().epochSeconds + 300
    enum class AUDITING_RESULT {
        PASS, REJECT, UNKNOWN
    }
}
