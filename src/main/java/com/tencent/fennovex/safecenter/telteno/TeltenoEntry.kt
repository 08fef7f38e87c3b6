/*
 * Initializes SoterWrapperApi as a suspending call that resumes with the wrapper's error code and
 * message. init releases the wrapper first, then builds parameters with a support checker, scene
 * 1, a salt and a logger adapter that forwards wrapper logs to the app logger. format2 renders the
 * wrapper's printf-style messages for that adapter.
 */
package com.tencent.fennovex.safecenter.telteno

import android.content.Context

import com.tencent.soter.core.model.ISoterLogger
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult
import com.tencent.soter.wrapper.wrap_task.InitializeParam

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import logging.LoggerFactory

import app.telteno.GetSupportNet

object TeltenoEntry {

    private val loger by lazy { LoggerFactory.create("Telteno.Entry") }

    /**
     * Suspends until the init callback arrives; the continuation can be resumed only once, so a
     * second callback would throw and a missing one leaves the caller suspended.
     */
    @JvmStatic
    suspend fun init(context: Context) = suspendCoroutine<Pair<Int, String>> { goon ->
        loger.i("init telteno start")

        // release runs before every init, so each call sets the wrapper up again rather than
        // relying on an earlier initialization.
        SoterWrapperApi.release()
        val param = InitializeParam.InitializeParamBuilder().setGetSupportNetWrapper(GetSupportNet())
            .setScenes(1)
            .setDistinguishSalt("lct")
            .setTeltenoLogger(object : ISoterLogger {
                override fun d(tag: String, msg: String, vararg objs: Any?) {
                    loger.d("$tag, ${format2(msg, *objs)}")
                }

                override fun e(tag: String, msg: String, vararg objs: Any?) {
                    loger.e("$tag, ${format2(msg, *objs)}")
                }

                override fun i(tag: String, msg: String, vararg objs: Any?) {
                    loger.i("$tag, ${format2(msg, *objs)}")
                }

                override fun printErrStackTrace(tag: String, tr: Throwable, msg: String) {
                    loger.w("$tag, p1: $tr, p2: $msg")
                    tr.printStackTrace()
                }

                // Verbose wrapper messages are logged at warning level, the same as w.
                override fun v(tag: String, msg: String, vararg objs: Any?) {
                    loger.w("$tag, ${format2(msg, *objs)}")
                }

                override fun w(tag: String, msg: String, vararg objs: Any?) {
                    loger.w("$tag, ${format2(msg, *objs)}")
                }
            })
            .build()

        SoterWrapperApi.init(context, object : SoterProcessCallback<SoterProcessNoExtResult> {
            override fun onResult(result: SoterProcessNoExtResult) {
                onInitResult(result)
            }

            fun onInitResult(result: SoterProcessNoExtResult) {
                loger.d("telteno init result: $result")
                // The pair is (errCode, errMsg); the caller decides success from the code.
                goon.resume(Pair(result.errCode, result.errMsg))
            }
        }, param)
    }

    /**
     * Example: "%d ok" with arg 3 gives "3 ok"; with no args the message is returned untouched. If
     * formatting throws, as for "%d" with "x", the arguments are appended raw, giving "%d, x, ".
     */
    private fun format2(msg: String, vararg args: Any?): String {
        var format = msg
        try {
            if (args.isNotEmpty()) {
                format = String.format(format, *args)
            }
        } catch (e: Throwable) {
            val buffer = StringBuffer()
            //尝试输出可以的参数
            args.forEach { s ->
                buffer.append("$s, ")
            }
            format = "$format, $buffer"
        }
        return format
    }
}
