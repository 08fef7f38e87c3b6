/*
 * Configures a fresh RichTextConstants through the block and returns its build result.
 */
package coroutine.ext

import app.url.FrameScheduler
import app.url.RichTextConstants

inline fun config(block: (RichTextConstants) -> Unit): FrameScheduler {
    val config = RichTextConstants()
    block(config)
    return config.build()
}
