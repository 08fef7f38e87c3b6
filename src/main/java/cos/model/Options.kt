package cos.model

import callback.ClickHandler
import callback.ResultCallback

/**
 * Defaults: not full, timestamp needed, no progress or finish callbacks.
 */
data class Options(
        val full: Boolean = false,
        val needTimestamp: Boolean = true,
        val onProgressCb: ResultCallback<Any?, Any?>? = null,
        val onFileFinishCb: ClickHandler? = null
)
