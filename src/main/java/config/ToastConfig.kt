package config

import logging.Logger3

/** Whether the app's diagnostic toasts (such as the store check's) show: while debug logging is on. */
class ToastConfig private constructor() {
    fun isEnabled(): Boolean = Logger3.isDebug()

    companion object {
        private val instance = ToastConfig()

        @JvmStatic
        fun getInstance(): ToastConfig = instance
    }
}
