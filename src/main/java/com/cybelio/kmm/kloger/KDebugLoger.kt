/*
 * Implements ILoger by passing each message to a matching static method on c_2. The companion's
 * lazy initor runs c_2.a(b_2()) only on first access, which the first instance's init block
 * forces.
 */
package com.cybelio.kmm.kloger

import logging.ILoger
import wp.b_2
import wp.c_2

class KDebugLoger : ILoger {
    companion object {
        private val initor: Unit by lazy {
            c_2.a(b_2())
        }
    }

    // 确保在实例创建时初始化
    init {
        i("log init: $initor")
    }

    override fun a(msg: String) {
        c_2.l(msg)
    }

    override fun d(msg: String) {
        c_2.c(msg)

    }

    override fun e(msg: String) {
        c_2.e(msg)
    }

    override fun i(msg: String) {
        c_2.g(msg)
    }
}
