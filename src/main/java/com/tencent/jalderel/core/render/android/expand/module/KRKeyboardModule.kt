/*
 * Lazily creates one keyboard watcher, a b_2 or z_2 chosen by f_2.G(), and forwards add, remove
 * and destroy calls to it.
 */
package com.tencent.jalderel.core.render.android.expand.module

import hn.f_2
import sn.e

class KRKeyboardModule : e() {

    private var keyboardWatcher: Any? = null

    companion object {
        const val MODULE_NAME = "KRKeyboardModule"
    }

    override fun onDestroy() {
        super.onDestroy()

        when (val w = keyboardWatcher) {
            is z_2 -> w.e()
            is b_2 -> w.d()
        }
    }

    fun addListener(listener: w_2) {
        if (keyboardWatcher == null) {
            // With no activity, the listener is dropped and the watcher stays null, so a later
            // call retries creation.
            val act = activity ?: return
            // 按设备能力选择键盘监听实现
            keyboardWatcher = if (f_2.G()) {
                b_2(act)
            } else {
                z_2(act)
            }
        }

        when (val w = keyboardWatcher) {
            is z_2 -> w.d(listener)
            is b_2 -> w.c(listener)
        }
    }

    fun removeListener(listener: w_2) {
        // Before any watcher exists this does nothing.
        when (val w = keyboardWatcher) {
            is z_2 -> w.j(listener)
            is b_2 -> w.f(listener)
        }
    }
}
