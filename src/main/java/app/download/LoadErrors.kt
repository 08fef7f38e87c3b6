/*
 * Adapts a ProgressState into a LoadError whose code and message are read from that state each
 * time they are asked for.
 */
package app.download

import loader.LoadError

val defaultProgressState: ProgressState = ProgressState().apply {
    code = 0
}

private val defaultLoadError: LoadError = defaultProgressState.toLoadError()

fun ProgressState.toLoadError(): LoadError {
    return object : LoadError {
        /**
         * The receiver's code is read at call time, so later changes to the state show through.
         */
        override fun code(): Int = this@toLoadError.code
        override fun message(): String = this@toLoadError.toErrorMessage()
    }
}
