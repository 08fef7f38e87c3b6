/* Stand-in for the remote-config SDK RDelivery's client (shrunk package configcore, the maker's; its config server is outside, reached at the address ServerUrlGenerator holds, a setting). Called members only. */
package configdeps

import android.util.Log
import com.tencent.rdelivery.dependency.AbsLog

/** Writes the client's log to Android's log. */
class DefaultLogSupport : AbsLog() {
    override fun b(tag: String?, level: Level, msg: String?) {
        Log.println(priority(level), tag ?: "RDelivery", msg ?: "")
    }

    override fun c(tag: String?, level: Level, msg: String?, throwable: Throwable?) {
        Log.println(priority(level), tag ?: "RDelivery", (msg ?: "") + "\n" + Log.getStackTraceString(throwable))
    }

    private fun priority(level: Level) = when (level) {
        Level.VERBOSE -> Log.VERBOSE
        Level.DEBUG -> Log.DEBUG
        Level.INFO -> Log.INFO
        Level.WARN -> Log.WARN
        Level.ERROR -> Log.ERROR
    }
}
