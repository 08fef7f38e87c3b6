/*
 * Builds diagnostic reports and sends them as GET requests. The query string carries the host app,
 * device and SDK identity plus per-event parameters. Callers use sendReport directly, or
 * reportPack, reportUpload and reportFinish, which turn an UploadTask's timings, sizes and retry
 * counts into a parameter map under event codes 513, 514 and 515. sendReport computes the flags on
 * the calling thread, then queues a ReportTask on a single-thread executor, so reports go out one
 * at a time in submission order. Identity values load lazily from TDosDiagnoseCore on first use.
 */
package com.tencent.tddiag.util

import android.app.ActivityManager
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import com.tencent.tddiag.core.TDosDiagnoseCore
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.RequestUtil.cutTo
import common.CrashPolicy
import common.Logger2
import config.SdkInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object ReportUtil {

    /**
     * One queued report; its flags are captured when sendReport is called, so they describe the
     * caller's thread, not the executor thread.
     */
    private class ReportTask(
        private val flags: Int,
        private val code: Int,
        private val params: Map<String, Any>?
    ) : Runnable {
        override fun run() {
            CrashPolicy.safeRun {
                // Declared outside the try so the catch block can log the URL that failed.
                var sb = ""
                try {
                    // The endpoint can be overridden with a system property; free-text values such
                    // as hostName, device model and customInfo go through encode so any '$' is
                    // escaped.
                    val url = Uri.parse(System.getProperty("fennovex.diag.report", "https://report.example/kv")).buildUpon()
                        .appendQueryParameter("attaid", "YOUR_ATTA_ID")
                        .appendQueryParameter("token", "YOUR_TOKEN")
                        .appendQueryParameter("pf", "Android")
                        .appendQueryParameter("hn", hostName.encode())
                        .appendQueryParameter("ha", hostApp)
                        .appendQueryParameter("sdk", SdkInfo.name)
                        .appendQueryParameter("dt", "${deviceInfo.brand}_${deviceInfo.model}".encode())
                        .appendQueryParameter("sys", sdkVersion)
                        .appendQueryParameter("tdid", customInfo.encode())
                        .appendQueryParameter("insid", uuid)
                        .appendQueryParameter("af", flags.toString())
                        .appendQueryParameter("code", code.toString())
                    // Per-event parameters are appended after the fixed ones and each value goes
                    // through encode, so a value of listOf("a", "b$c") is sent as a$b\$c.
                    params?.forEach { (key, value) ->
                        url.appendQueryParameter(key, value.encode())
                    }
                    sb = url.build().toString()
                    val request = Request.Builder().url(sb).get().build()
                    // A new client with no cache is built for each report; use closes the
                    // response, and only its status code is logged.
                    OkHttpClient.Builder().cache(null).build().newCall(request).execute().use { resp ->
                        Logger2.info("tddiag.report", "report $sb code=${resp.code}")
                    }
                } catch (e: IOException) {
                    Logger2.error("tddiag.report", "report $sb error", e)
                }
            }
        }
    }

    /**
     * Read once, when the object is first initialised.
     */
    private val sdkVersion = Build.VERSION.SDK_INT.toString()

    /**
     * One worker thread with an unbounded queue, so queued reports are not rejected for lack of
     * room and run strictly in order. Because core timeout is allowed, the thread exits after 10
     * idle seconds and is recreated on the next execute.
     */
    private val executor by lazy {
        ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
            .apply {
                allowCoreThreadTimeOut(true)
            }
    }

    /**
     * True when the named class can be loaded; the lookup runs once and the result is cached.
     */
    private val mokeyFlag by lazy {
        try {
            Class.forName("com.tencent.automationlib.Automation")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Needs TDosDiagnoseCore.context to be set before the first report task runs.
     */
    private val hostName by lazy {
        with(TDosDiagnoseCore.context) {
            applicationInfo.loadLabel(packageManager).toString()
        }
    }

    private val hostApp by lazy {
        TDosDiagnoseCore.context.packageName
    }

    private val uuid by lazy {
        TDosDiagnoseCore.getUuid()
    }

    private val deviceInfo by lazy {
        TDosDiagnoseCore.deviceInfoAdapter
    }

    /**
     * Volatile because setCustomInfo may write it from any thread while the executor thread reads
     * it for the tdid parameter.
     */
    @Volatile
    private var customInfo = ""

    // '$' separates list items, so it is escaped inside the values
    private fun Any.encode(): String {
        return when (this) {
            is List<*> -> joinToString("$") { it.toString().replace("$", "\\$") }
            else -> this.toString().replace("$", "\\$")
        }
    }

    /**
     * True if mokeyFlag is set or the platform reports a monkey run; this sets bit 2 of the flags.
     */
    private fun isMonkeyMode(): Boolean =
        mokeyFlag || ActivityManager.isUserAMonkey()

    /**
     * Codes 2 and 3 pass through, 5 becomes 1, and anything else, including 0, becomes 0.
     */
    private fun mapPackErrorCode(errorCode: Int): Int {
        return when (errorCode) {
            2 -> 2
            3 -> 3
            5 -> 1
            else -> 0
        }
    }

    /**
     * Only upload types 1 to 3 pass through; any other type is reported as 0.
     */
    private fun mapUploadType(type: Int): Int {
        return when (type) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    /**
     * Code -2 gives 9 and code 1 gives 2; otherwise the task's state is checked in order and the
     * first failing check decides the result. For example, a task with a ticket, a URL prefix,
     * partCount 3 and etagList ["a", ""] gives 6; with every etag present it gives 7.
     */
    private fun resolveUploadError(code: Int, task: UploadTask): Int {
        return when (code) {
            -2 -> 9
            1 -> 2
            else -> when {
                task.ticket == null -> 3
                task.urlPrefix.isNullOrEmpty() -> 4
                task.partCount < 2 -> 8
                task.etagList == null -> 5
                else -> {
                    if (task.etagList!!.any { it.isNullOrEmpty() }) 6 else 7
                }
            }
        }
    }

    /**
     * Returns at once; the report is built and sent later on the executor thread, and failures
     * there are not passed back to the caller. For example, a call made off the main thread with a
     * debugger attached sends flags 1 or 2 = 3.
     */
    fun sendReport(code: Int, map: Map<String, Any>?) {
        // bit 0: not on main thread, bit 1: debugger attached, bit 2: automation or monkey run
        val flags = (if (Looper.getMainLooper().thread != Thread.currentThread()) 1 else 0) or
                (if (Debug.isDebuggerConnected()) 2 else 0) or
                (if (isMonkeyMode()) 4 else 0)
        executor.execute(ReportTask(flags, code, map))
    }

    /**
     * Event 515. cost is the milliseconds since finishStartTime, upload_type is 1 when partCount
     * is above 0, and msg is cut to 500 UTF-8 bytes.
     */
    fun reportFinish(success: Boolean, task: UploadTask, msg: String) {
        sendReport(
            515, mapOf(
                "status" to if (success) 1 else 0,
                "cost" to (SystemClock.elapsedRealtime() - task.finishStartTime),
                "source" to mapUploadType(task.uploadType),
                "task_id" to task.taskKey.toString(),
                "upload_type" to if (task.partCount > 0) 1 else 0,
                "extra3" to task.retryCount,
                "extra4" to msg.cutTo(500),
            )
        )
    }

    /**
     * Event 513 for packing, timed from packStartTime; extra1 is 0 on success and the mapped error
     * code on failure, and extra2 carries zipSize.
     */
    fun reportPack(success: Boolean, task: UploadTask, errorCode: Int = 0, msg: String = "") {
        sendReport(
            513, mapOf(
                "status" to if (success) 1 else 0,
                "cost" to (SystemClock.elapsedRealtime() - task.packStartTime),
                "source" to mapUploadType(task.uploadType),
                "task_id" to task.taskKey.toString(),
                "extra1" to if (success) 0 else mapPackErrorCode(errorCode),
                "extra2" to task.zipSize,
                "extra3" to task.retryCount,
                "extra4" to msg.cutTo(500),
            )
        )
    }

    /**
     * Event 514 for uploading, timed from uploadStartTime; on failure extra1 comes from
     * resolveUploadError, which inspects the task's ticket, parts and etags.
     */
    fun reportUpload(success: Boolean, task: UploadTask, errorCode: Int = 0, msg: String = "") {
        sendReport(
            514, mapOf(
                "status" to if (success) 1 else 0,
                "cost" to (SystemClock.elapsedRealtime() - task.uploadStartTime),
                "source" to mapUploadType(task.uploadType),
                "task_id" to task.taskKey.toString(),
                "upload_type" to if (task.partCount > 0) 1 else 0,
                "extra1" to if (success) 0 else resolveUploadError(errorCode, task),
                "extra2" to task.zipSize,
                "extra3" to task.retryCount,
                "extra4" to msg.cutTo(500),
            )
        )
    }

    /**
     * Reports already queued also pick up the new value, because customInfo is read only when a
     * task builds its URL.
     */
    fun setCustomInfo(value: String) {
        customInfo = value
    }

}
