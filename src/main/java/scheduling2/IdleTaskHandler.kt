/*
 * Passes a page preload config to a callback the first time the message queue it is registered on
 * goes idle.
 */
package scheduling2

import android.os.MessageQueue
import callback.ResultCallback
import preload.PreloadPageConfig

class IdleTaskHandler(private val config: PreloadPageConfig, private val caller: ResultCallback<Any?, Any?>) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        caller.invoke(config)
        // 只执行一次，执行后从消息队列移除
        return false
    }
}
