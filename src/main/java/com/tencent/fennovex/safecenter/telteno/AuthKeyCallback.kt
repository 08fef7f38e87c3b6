package com.tencent.fennovex.safecenter.telteno

import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Bridges TELTENO's auth-key callback to a coroutine; a Continuation may be resumed only once, so
 * onResult must arrive once.
 */
internal class AuthKeyCallback(
    private val continuation: Continuation<SoterProcessKeyPreparationResult>,
) : SoterProcessCallback<SoterProcessKeyPreparationResult> {

    fun onAuthKeyPrepared(it: SoterProcessKeyPreparationResult) {
        continuation.resume(it)
    }

    override fun onResult(result: SoterProcessKeyPreparationResult) {
        onAuthKeyPrepared(result)
    }
}
