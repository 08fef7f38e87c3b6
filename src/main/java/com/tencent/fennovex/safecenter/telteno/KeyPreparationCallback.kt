package com.tencent.fennovex.safecenter.telteno

import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Bridges TELTENO's app-key callback to a coroutine; a Continuation may be resumed only once, so
 * onResult must arrive once.
 */
internal class KeyPreparationCallback(
    private val continuation: Continuation<SoterProcessKeyPreparationResult>,
) : SoterProcessCallback<SoterProcessKeyPreparationResult> {

    fun onKeyPrepared(it: SoterProcessKeyPreparationResult) {
        continuation.resume(it)
    }

    override fun onResult(result: SoterProcessKeyPreparationResult) {
        onKeyPrepared(result)
    }
}
