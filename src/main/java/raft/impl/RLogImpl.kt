/*
 * Routes raft log calls to android.util.Log by numeric level. Short-name and vararg overloads
 * funnel into the four-argument log, which drops null messages and levels outside 0 to 4;
 * overloads taking an array of tags do nothing. Output happens only while the companion's enabled
 * flag is true, and it starts false.
 */
package raft.impl

import android.util.Log
import com.tencent.raft.standard.log.IRLog

open class RLogImpl : IRLog {

    companion object {
        /**
         * Shared by every instance; each logging path checks it first.
         */
        private var enabled = false
    }

    override fun log(tag: String?, level: Int, msg: String?) {
        // The cast makes the call resolve to the Throwable overload rather than the vararg one.
        log(tag, level, msg, null as Throwable?)
    }

    override fun log(tag: Array<String>?, level: Int, msg: String?, tr: Throwable?) {}

    override fun log(tag: String?, level: Int, msg: String?, vararg params: Any?) {
        if (!enabled) return

        msg?.let {
            // Formats with String.format, so "id=%d" with 5 gives "id=5"; a mismatched argument
            // such as "x" throws and is logged as an empty string instead of propagating.
            val nMsg: String = try {
                String.format(msg, *params)
            } catch (e: Throwable) {
                ""
            }

            // Resolves to the three-argument overload, which passes a null Throwable on.
            log(tag, level, nMsg)
        }
    }

    // Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    override fun log(tag: String?, level: Int, msg: String?, e: Throwable?) {
        if (!enabled) return

        msg?.let {
            if (e == null) {
                when (level) {
                    0 -> Log.v(tag, msg)
                    1 -> Log.d(tag, msg)
                    2 -> Log.i(tag, msg)
                    3 -> Log.w(tag, msg)
                    4 -> Log.e(tag, msg)
                }
            } else {
                // Same level mapping as above, but the exception's stack trace is attached.
                when (level) {
                    0 -> Log.v(tag, msg, e)
                    1 -> Log.d(tag, msg, e)
                    2 -> Log.i(tag, msg, e)
                    3 -> Log.w(tag, msg, e)
                    4 -> Log.e(tag, msg, e)
                }
            }
        }
    }

    override fun v(tag: String?, msg: String?) {
        log(tag, 0, msg)
    }

    override fun d(tag: String?, msg: String?) {
        log(tag, 1, msg)
    }

    override fun i(tag: String?, msg: String?) {
        log(tag, 2, msg)
    }

    override fun w(tag: String?, msg: String?) {
        log(tag, 3, msg)
    }

    override fun e(tag: String?, msg: String?) {
        log(tag, 4, msg)
    }

    override fun d(tag: Array<String>?, msg: String?, tr: Throwable?) {
    }

    override fun i(tag: Array<String>?, msg: String?, tr: Throwable?) {
    }

    override fun e(tag: Array<String>?, msg: String?, tr: Throwable?) {
    }

    override fun v(tag: Array<String>?, msg: String?, tr: Throwable?) {
    }

    override fun w(tag: Array<String>?, msg: String?, tr: Throwable?) {
    }

    override fun v(tag: String?, msg: String?, e: Throwable?) {
        log(tag, 0, msg, e)
    }

    override fun d(tag: String?, msg: String?, e: Throwable?) {
        log(tag, 1, msg, e)
    }

    override fun i(tag: String?, msg: String?, e: Throwable?) {
        log(tag, 2, msg, e)
    }

    override fun w(tag: String?, msg: String?, e: Throwable?) {
        log(tag, 3, msg, e)
    }

    override fun e(tag: String?, msg: String?, e: Throwable?) {
        log(tag, 4, msg, e)
    }

    /**
     * The vararg forms go through formatting before reaching Log.
     */
    override fun v(tag: String?, msg: String?, vararg params: Any?) {
        log(tag, 0, msg, *params)
    }

    override fun d(tag: String?, msg: String?, vararg params: Any?) {
        log(tag, 1, msg, *params)
    }

    override fun i(tag: String?, msg: String?, vararg params: Any?) {
        log(tag, 2, msg, *params)
    }

    override fun w(tag: String?, msg: String?, vararg params: Any?) {
        log(tag, 3, msg, *params)
    }

    override fun e(tag: String?, msg: String?, vararg params: Any?) {
        log(tag, 4, msg, *params)
    }

    override fun isColorLevel(): Boolean {
        return false
    }

    /**
     * Has no effect; this class keeps no buffer of its own.
     */
    override fun flushLog() {}
}
