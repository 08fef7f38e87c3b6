/*
 * Adapts LogSink to static calls on c_2, dropping every message when enabled is false. The
 * companion's lazy initor runs c_2.a(b_2()) at most once, on first use.
 */
package com.cybelio.kmm.kloger

import log.LogSink
import lq.b_2
import lq.c_2

class KNapierLoger(
    private val enabled: Boolean
) : LogSink {

    companion object{
        private val initor = lazy {
            c_2.a(
                b_2()
            )
        }

        private fun ensureInitialized() {
            initor.value // 触发初始化
        }
    }

    init {
        // ensureInitialized runs while the string is built, so initialization happens even when
        // enabled is false and nothing is logged.
        i("log init: ${ensureInitialized()}")
    }


    override fun e(msg: String) {
        if (enabled) {
            c_2.e(msg)
        }
    }

    override fun i(msg: String) {
        if (enabled) {
            c_2.g(msg)
        }
    }

    override fun d(msg: String) {
        if (enabled) {
            c_2.c(msg)
        }
    }

    override fun a(msg: String) {
        if (enabled) {
            c_2.l(msg)
        }
    }
}
