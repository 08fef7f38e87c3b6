/*
 * Per-call settings: full and timestamp flags, plus optional progress and per-file finish
 * callbacks.
 */
package cos.model

data class Options(
        val full: Boolean = false,
        val needTimestamp: Boolean = true,
        val onProgressCb: ((Float) -> Unit)? = null,
        val onFileFinishCb: ((Boolean, String?, String?) -> Unit)? = null
)
