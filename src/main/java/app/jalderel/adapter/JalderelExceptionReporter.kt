/*
 * Error handler that logs each uncaught Jalderel throwable, then posts its class name, message and
 * stack trace to CrashReport.
 */
package app.jalderel.adapter

import logging.Logger3
import com.tencent.feedback.eup.CrashReport
import contracts.ErrorHandler

/**
 * Jalderel 异常上报适配器
 * 负责 Jalderel 框架内部异常的统一处理和 Bugly 上报
 */
object JalderelExceptionReporter : ErrorHandler {
    override fun handle(throwable: Throwable) {
        Logger3.error("[JalderelFragment] Jalderel uncaught exception: ${throwable.message}")
        // An Exception from postException is caught and logged rather than rethrown; a null
        // message is replaced with fixed text.
        try {
            CrashReport.postException(
                Thread.currentThread(),
                8,
                throwable.javaClass.simpleName,
                throwable.message ?: "Unknown Jalderel exception",
                throwable.stackTraceToString(),
                null
            )
        } catch (e: Exception) {
            Logger3.error("[JalderelFragment] KRExceptionAdapter Failed to report exception to Bugly: ${e.message}")
        }
    }
}
