// Stand-in for the Kuikly UI engine's coroutine start mode (the maker's SDK): DEFAULT starts the
// block at once on the caller's thread, LAZY leaves it to a later start.
package com.tencent.kuikly.core.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine

enum class CoroutineStart {
    DEFAULT, LAZY;

    operator fun <R, T> invoke(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        if (this == DEFAULT) block.startCoroutine(receiver, completion)
    }
}
