// Stand-in for the Kuikly UI engine's page log (the maker's SDK): tag and message to Android's log.
package com.tencent.kuikly.core.log

import android.util.Log

object KLog {
    fun i(tag: String, msg: String) { Log.i(tag, msg) }

    fun d(tag: String, msg: String) { Log.d(tag, msg) }

    fun e(tag: String, msg: String) { Log.e(tag, msg) }
}
