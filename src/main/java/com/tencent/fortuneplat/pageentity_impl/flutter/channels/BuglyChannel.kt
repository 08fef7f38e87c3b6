/*
 * Takes crash reports sent from Flutter over a method channel and passes them to CrashReport.
 * registerChannel creates the channel on the engine's messenger and makes this object its handler.
 * onMethodCall answers "crashReport" by reporting and replying success(null), and answers any
 * other method with notImplemented.
 */
package com.tencent.fortuneplat.pageentity_impl.flutter.channels

import com.tencent.feedback.eup.CrashReport
import e7.BaseChannel
import io.flutter.embedding.engine.FlutterEngine
import nh.MethodCall
import nh.MethodChannel

class BuglyChannel : BaseChannel() {

    companion object {
        private const val CR_MSG: String = "crash_message"
        private const val CR_DATA: String = "crash_data"
        private const val CR_DETAIL: String = "crash_detail"
    }

    inner class InnerFlutterException(
        message: String?,
    ) : RuntimeException(message)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "crashReport" -> {
                handleCrashReport(call)
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    private fun handleCrashReport(call: MethodCall) {
        // Each argument can be absent. A missing message gives an exception whose message is null.
        val msg = call.argument(CR_MSG) as String?
        val detail = call.argument(CR_DETAIL) as String?
        val data = call.argument(CR_DATA) as Map<*, *>?
        val curThread = Thread.currentThread()
        // The exception is created but never thrown; its stack trace is captured here on the
        // current thread.
        val ex = InnerFlutterException(msg)
        // A null detail gives a null byte array, so both go to CrashReport as null.
        val byteArray = detail?.toByteArray(kotlin.text.Charsets.UTF_8)
        CrashReport.handleCatchException(curThread, ex, detail, byteArray)
    }

    override fun registerChannel(engine: FlutterEngine) {
        // The channel name must match the one the Dart side calls.
        val channel = MethodChannel(engine.i().l(), "com.tencent.lct/flutter/LctCrashReportChannel")
        setChannel(channel)
        dispatcher.setMethodCallHandler(this)
    }
}
