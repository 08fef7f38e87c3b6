/*
 * Holds fixed startup settings built through Builder, which collects optional values and fills
 * defaults when build is called. Builder has no setter for openStatistic, so every built config
 * carries true.
 */
package app.startup

import app.module.BatchListener
import com.rousetime.android_startup.model.LoggerLevel

class StartupConfig private constructor(
    val loggerLevel: LoggerLevel,
    val awaitTimeout: Long,
    val listener: BatchListener?,
    val openStatistic: Boolean?
) {
    class Builder {
        private var level: LoggerLevel? = null
        private var timeout: Long? = null
        private var listener: BatchListener? = null
        private var openStatistic: Boolean? = true

        fun setLevel(level: LoggerLevel): Builder {
            this.level = level
            return this
        }

        fun setTimeout(timeoutMilliSeconds: Long): Builder {
            this.timeout = timeoutMilliSeconds
            return this
        }

        fun setListener(listener: BatchListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Defaults are applied here rather than in the setters: setTimeout(5000) gives
         * awaitTimeout 5000, an unset timeout gives 10000, and an unset level gives
         * LoggerLevel.NONE.
         */
        fun build(): StartupConfig {
            return StartupConfig(
                level ?: LoggerLevel.NONE,
                timeout ?: 10000L,
                listener,
                openStatistic
            )
        }

        companion object
    }
}
