/*
 * Forwards Jalderel log calls to Logger3 at the matching level, prefixing each message with its
 * bracketed tag; logging is always enabled.
 */
package app.jalderel.adapter

import logging.Logger3
import contracts.LogSink

object JalderelLogAdapter : LogSink {
        override fun isEnabled() = true

        override fun d(tag: String, msg: String) {
            Logger3.debug("[$tag] $msg")
        }

        override fun e(tag: String, msg: String) {
            Logger3.error("[$tag] $msg")
        }

        override fun i(tag: String, msg: String) {
            Logger3.info("[$tag] $msg")
        }
    }
