/*
 * Queues log-upload tasks and persists them through UploadTaskStore. Each task passes rate-limit
 * checks, zipping, a start-status request, a simple or multipart object upload and a final status
 * report. Bookkeeping runs on the single-thread callbackExecutor: taskMap, store deletes and fuse
 * records. Packing and network work run on the single-thread uploadExecutor, whose priority queue
 * also holds multipart part jobs. Listener callbacks are always posted to the main thread. Tasks
 * saved earlier are reloaded and resumed in the constructor, and UploadTaskStore.canRetry decides
 * whether a failed task stays stored for retry or is deleted.
 */
package com.tencent.tddiag.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.upload.CosUploader
import app.upload.LogStatusUpdater
import app.upload.PackingHelper
import app.upload.UploadTaskStore
import com.tencent.tddiag.core.TDosDiagnoseBroadcastReceiver
import com.tencent.tddiag.util.ReportUtil
import com.tencent.tddiag.util.RequestUtil
import common.CrashPolicy
import common.FuseLimiter
import common.Logger2
import common.QuotaLimiter
import diag.core.DiagnoseConfig
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

internal class UploadManager(
    private val context: Context,
    config: DiagnoseConfig
) {
    private val appId = config.appId
    private val appKey = config.appKey
    private val logger = config.loggerAdapter
    private val labels = config.tags ?: emptySet()
    /**
     * One thread serialises every taskMap access, and allowCoreThreadTimeOut in init lets it end
     * after 10 idle seconds.
     */
    private val callbackExecutor = ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue())
    /**
     * With one upload thread, part jobs submitted by a running upload wait until it returns, then
     * leave the queue in the order set by compare().
     */
    private val uploadExecutor =
        ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, PriorityBlockingQueue(11, Comparator<Runnable> { r1, r2 ->
            compare(r1, r2)
        }), ThreadFactory { r -> newThread(r) })
    /**
     * Keyed by taskKey; a plain HashMap, so it stays consistent only while every read and write
     * happens on callbackExecutor.
     */
    private val taskMap = HashMap<String, UploadTask>() // use callbackExecutor
    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }
    private val fuseLimiter by lazy { FuseLimiter(context, "upload_fuse", 10, 6, TimeUnit.HOURS) }
    /**
     * Null when cacheRange is absent; then `countLimiter?.tryConsume() == false` is never true, so
     * count checks always pass.
     */
    private val countLimiter by lazy { config.cacheRange?.run { QuotaLimiter(context, "upload_count", first.toLong(), second.toLong(), TimeUnit.MILLISECONDS) } }
    /**
     * Daily byte quotas from logRange: first caps all upload traffic, second caps traffic on
     * metered networks; both are null without logRange.
     */
    private val trafficLimiter by lazy { config.logRange?.run { QuotaLimiter(context, "upload_traffic", first.toLong(), 1, TimeUnit.DAYS) } }
    private val meteredTrafficLimiter by lazy { config.logRange?.run { QuotaLimiter(context, "upload_metered_traffic", second.toLong(), 1, TimeUnit.DAYS) } }

    init {
        callbackExecutor.allowCoreThreadTimeOut(true)
        uploadExecutor.allowCoreThreadTimeOut(true)

        // Reloads persisted tasks off the caller's thread and resumes them.
        callbackExecutor.execute {
            try {
                // load pending tasks
                val (tasks, dropped) = UploadTaskStore.loadTasks(context, labels)
                Logger2.d("tddiag.upMgr", "loaded task loaded=${tasks.size} dropped=${dropped.size}")
                if (dropped.isNotEmpty()) {
                    ReportUtil.sendReport(529, mapOf("task_id" to dropped, "extra1" to 1))
                }
                val total = tasks.size + dropped.size
                if (total > 0) {
                    ReportUtil.sendReport(528, mapOf("extra1" to total))
                }
                if (tasks.isEmpty()) {
                    return@execute
                }
                // Tasks are registered even when the network is down, so a later enqueue with the
                // same key is refused as a duplicate.
                for (task in tasks) {
                    taskMap[task.taskKey!!] = task
                }
                if (!RequestUtil.isNetworkAvailable(context)) {
                    Logger2.d("tddiag.upMgr", "skip resume due to no network")
                    return@execute
                }
                // retryCount is bumped and saved before each resumed attempt, so the stored count
                // survives a crash mid-upload.
                for (task in tasks) {
                    task.retryCount++
                    UploadTaskStore.save(task, context)
                    startUpload(task)
                }
            } catch (t: Throwable) {
                // Rethrows when shouldRethrow returns true or null; only an explicit false turns
                // the crash into a stack trace.
                if (CrashPolicy.shouldRethrow() != false) {
                    throw t
                } else t.printStackTrace()
            }
        }
    }

    fun enqueue(task: UploadTask) {
        callbackExecutor.execute {
            try {
                // The key must exist before the duplicate check; a repeat key gets onFailure(-1)
                // and nothing else.
                UploadTaskStore.obtainTaskKey(task)
                if (taskMap.containsKey(task.taskKey)) {
                    Logger2.d("tddiag.upMgr", "skip exist upload task id=${task.taskKey}")
                    task.listener?.let { uiHandler.post { it.onFailure(-1) } }
                    return@execute
                }
                taskMap[task.taskKey!!] = task

                // real upload after network check
                if (RequestUtil.isNetworkAvailable(context)) {
                    task.retryCount = 1
                    UploadTaskStore.save(task, context)
                    startUpload(task)
                } else {
                    Logger2.d("tddiag.upMgr", "can not upload due to no network")
                    task.listener?.let { uiHandler.post { it.onFailure(1) } }
                    // Without network the listener hears error 1, and the task is kept in the
                    // store only if canRetry allows error 1.
                    if (UploadTaskStore.canRetry(task, 1)) {
                        Logger2.d("tddiag.upMgr", "save for retry")
                        UploadTaskStore.save(task, context)
                    }
                }
            } catch (t: Throwable) {
                if (CrashPolicy.shouldRethrow() != false) {
                    throw t
                } else t.printStackTrace()
            }
        }
    }

    fun cancelTask(task: UploadTask) {
        UploadTaskStore.obtainTaskKey(task)
        UploadTaskStore.save(task, context, true)
    }

    /**
     * Runs on callbackExecutor and takes the count quota before queuing; traffic quotas wait until
     * the zip size is known.
     */
    private fun startUpload(r: UploadTask) {
        // ensure upload fuse
        if (!UploadTaskStore.shouldCheckLimit(r, labels)) {
            countLimiter?.tryConsume(force = true)
        } else if (fuseLimiter.isFused()) {
            limitUpload(r, 2)
            return
        } else if (countLimiter?.tryConsume() == false) {
            limitUpload(r, 3)
            return
        }

        uploadExecutor.execute {
            try {
                Logger2.d("tddiag.upMgr", "startUpload id=${r.taskKey}")
                r.listener?.let { uiHandler.post { it.onStart() } }
                // A stored url means the object is already uploaded, so only the success status
                // remains to be sent.
                if (!r.url.isNullOrEmpty()) {
                    Logger2.d("tddiag.upMgr", "url exist, already uploaded")
                    handleSuccess(r)
                    return@execute
                }

                // check log file, package zip if need.
                r.packStartTime = SystemClock.elapsedRealtime()
                // Packing errors map to codes: IOException gives 3, IllegalStateException (nothing
                // packed within the limit) gives 2, and no files gives 5; handleFailureReport
                // reports all three as pack failures.
                val packed = try {
                    prepareZip(r)
                } catch (e: IOException) {
                    handleFailureReport(r, 3, e.message.toString())
                    return@execute
                } catch (e: IllegalStateException) {
                    handleFailureReport(r, 2, e.message.toString())
                    return@execute
                }
                if (packed == null) {
                    handleFailureReport(r, 5, "no log")
                    return@execute
                }
                ReportUtil.reportPack(true, r)

                // ensure upload traffic
                if (!UploadTaskStore.shouldCheckLimit(r, labels)) {
                    trafficLimiter?.consume(r.zipSize, true)
                    if (RequestUtil.isMeteredNetwork(context)) {
                        meteredTrafficLimiter?.consume(r.zipSize, true)
                    }
                } else if (trafficLimiter?.tryConsume(r.zipSize) == false) {
                    limitUpload(r, 4)
                    return@execute
                } else if (RequestUtil.isMeteredNetwork(context) && meteredTrafficLimiter?.tryConsume(r.zipSize) == false) {
                    limitUpload(r, 5)
                    return@execute
                }

                r.uploadStartTime = SystemClock.elapsedRealtime()
                // upload ticket && real upload
                if (!onStart(r)) return@execute
                try {
                    uploadFile(r, packed)
                } catch (e: IOException) {
                    handleFailureReport(r, 4, e.toString())
                }
            } catch (t: Throwable) {
                if (CrashPolicy.shouldRethrow() != false) {
                    throw t
                } else t.printStackTrace()
            }
        }
    }

    /**
     * Sends the started status and returns true only when the response code is 0 and both
     * cosSecretInfo and uploadUrl are present; each failure is reported before returning false.
     */
    private fun onStart(r: UploadTask): Boolean {
        Logger2.d("tddiag.upMgr", "onStart id=${r.taskKey}")
        val rsp = try {
            with(LogStatusUpdater) { buildStartedStatus(r).send(appId, appKey, r.clientInfo!!) }
        } catch (e: IOException) {
            handleFailureReport(r, 1, "upload start failed $e")
            return false
        }
        // A positive serverTime is handed to RequestUtil; zero or negative values are ignored.
        rsp.serverTime.toLong().let { if (it > 0) {
            Logger2.d("tddiag.upMgr", "setServerTime $it")
            RequestUtil.setServerTime(it)
        }}
        val code = rsp.code
        // Code 1000 becomes err -2, which handleFailureReport leaves out of fuse recording.
        if (code == 1000) {
            handleFailureReport(r, -2, "label limited: '${r.label}'")
            return false
        } else if (code != 0) {
            handleFailureReport(r, 1, "upload start rsp: ${rsp.code} ${rsp.msg}")
            return false
        }
        r.ticket = rsp.cosSecretInfo
        r.urlPrefix = rsp.uploadUrl
        if (r.ticket == null || r.urlPrefix.isNullOrEmpty()) {
            handleFailureReport(r, 4, "get ticket failed")
            return false
        }
        return true
    }

    private fun collectLogFiles(r: UploadTask): List<File> {
        val files = ArrayList<File>()
        // endTimestamp is in seconds here. If it is less than 15 minutes before now, logs are
        // flushed and the thread sleeps 500 ms. Example: end = now - 600 gives -600 > -900, so a
        // flush happens.
        if (r.endTimestamp - System.currentTimeMillis() / 1000 > -900) {
            TDosDiagnoseBroadcastReceiver.sendFlushLog(context)
            Thread.sleep(500)
        }
        logger.getLogFiles(r.startTimestamp, r.endTimestamp, r.includeCache)?.let { files.addAll(it) }
        r.extraPathList?.let { files.addAll(it.map { p -> File(p) }) }
        return files
    }

    /**
     * Reuses a zip from an earlier attempt if its file still exists, so a resumed multipart upload
     * sends the same bytes.
     */
    private fun prepareZip(r: UploadTask): File? {
        val old = r.zipName
        if (old != null && old.isNotEmpty()) {
            val file = File(old)
            if (file.isFile) {
                r.zipSize = file.length()
                return file
            }
        }
        val files = collectLogFiles(r)
        if (files.isEmpty()) {
            return null
        }
        val limit = UploadTaskStore.calculateSizeLimit(r, context)
        val packed = PackingHelper.packToZip(context, files, limit)
            ?: throw IllegalStateException("nothing packed, limit=$limit")
        r.zipName = packed.absolutePath
        r.objectKey = CosUploader.buildZipFileName(r.clientInfo!!.guid)
        // A new zip invalidates any old multipart session, so uploadId is cleared and the task
        // saved before uploading.
        r.uploadId = null
        r.zipSize = packed.length()
        UploadTaskStore.save(r, context)
        return packed
    }

    private fun uploadFile(r: UploadTask, packed: File) {
        r.tmpPath = r.urlPrefix + r.objectKey
        val size = packed.length()
        // Files up to 10 MiB (10485760 bytes) go in one request.
        if (size <= 10485760L) {
            CosUploader.simpleUpload(r.ticket!!, r.tmpPath!!, packed)
            handleSuccess(r)
            return
        }
        // Parts are 5 MiB (5242880 bytes). For 12 MiB, 12/5 = 2.4 rounds to 2 parts, and the last
        // part is 7 MiB. For 13 MiB, 2.6 rounds to 3 parts of 5, 5 and 3 MiB. Because this path
        // needs more than 10 MiB, there are at least 2 parts.
        r.partCount = (size.toFloat() / 5242880L).roundToInt() //check remote part for sync progress
        // With a saved uploadId, the part ETags are fetched from the server; a listing IOException
        // falls back to a new session.
        if (!r.uploadId.isNullOrEmpty()) {
            r.etagList = try {
                CosUploader.listMultipartUpload(r.ticket!!, r.tmpPath!!, r.uploadId!!, r.partCount)
            } catch (ignore: IOException) {
                null
            }
        }
        // A new session is saved right away so a restart can list its parts instead of starting
        // over.
        if (r.etagList == null) {
            r.uploadId = CosUploader.createMultipartUpload(r.ticket!!, r.tmpPath!!)
            UploadTaskStore.save(r, context)
            r.etagList = arrayOfNulls(r.partCount)
        }
        uploadParts(r, packed, size)
    }

    private fun uploadParts(r: UploadTask, packed: File, size: Long) {
        val futures = ArrayList<Future<*>>()
        val finish = AtomicBoolean(false)
        // Holding the lock while submitting makes a failing part's cancel loop in finishMultipart
        // wait until every future is in the list.
        synchronized(futures) {
            r.etagList!!.let {
                for (i in 1..r.partCount) {
                    val etag = it[i - 1]
                    // A part with an ETag, restored from the server listing, is not sent again.
                    if (!etag.isNullOrEmpty()) continue // part already uploaded
                    val off = (i - 1) * 5242880L
                    // Part i covers [off, len): 5 MiB for every part but the last, which runs to
                    // the end of the file.
                    val len = if (i == r.partCount) size else i * 5242880L
                    val f = uploadExecutor.submit(Runnable {
                        try {
                            val data = RandomAccessFile(packed, "r").use { packed ->
                                packed.seek(off)
                                val d = ByteArray((len - off).toInt())
                                packed.read(d)
                                d
                            }
                            it[i - 1] = CosUploader.uploadPart(r.ticket!!, r.tmpPath!!, r.uploadId!!, i.toString(), data)
                            // post upload progress
                            finishMultipart(futures, r, finish, null)
                        } catch (e: Throwable) {
                            finishMultipart(futures, r, finish, e)
                        }
                    })
                    futures.add(f)
                }
            }
        }
        // This final call completes the upload straight away when every part was already present,
        // and otherwise posts the starting progress.
        finishMultipart(futures, r, finish, null)
    }

    /**
     * Called after every part and once after submission; finish is set by whichever caller reaches
     * the end first, so completion or failure is handled at most once.
     */
    private fun finishMultipart(futures: MutableList<Future<*>>, r: UploadTask, finish: AtomicBoolean, e: Throwable?) {
        when {
            e != null -> {
                if (finish.compareAndSet(false, true)) {
                    // cancel(false) drops queued parts but lets a running part finish.
                    synchronized(futures) { futures.forEach { it.cancel(false) } }
                    handleFailureReport(r, 4, e.toString())
                }
            }
            else -> r.etagList!!.count { !it.isNullOrEmpty() }.let { count ->
                // check upload progress
                val size = r.etagList!!.size
                if (count < size) {
                    r.listener?.let { listener ->
                        uiHandler.post {
                            // Example: 3 of 4 ETags gives 3/4*100 = 75.
                            listener.onProgress((count.toFloat() / size * 100).roundToInt()) // upload progress
                        }
                    }
                } else {
                    // finish the upload
                    if (finish.compareAndSet(false, true)) {
                        try {
                            CosUploader.completeMultipartUpload(r.ticket!!, r.tmpPath!!, r.uploadId!!, r.etagList!!)
                            handleSuccess(r)
                        } catch (e: IOException) {
                            handleFailureReport(r, 4, e.toString())
                        }
                    }
                }
            }
        }
    }

    private fun handleSuccess(g: UploadTask) {
        val id = g.taskKey!!
        Logger2.d("tddiag.upMgr", "onSuccess id=$id")
        // The upload itself is reported only once: the url is set from tmpPath and saved, and the
        // zip is deleted, so later retries only resend the status.
        if (g.url.isNullOrEmpty()) {
            ReportUtil.reportUpload(true, g)
            g.url = g.tmpPath
            UploadTaskStore.save(g, context)
            g.zipName?.let { File(it).delete() }
        }
        g.finishStartTime = SystemClock.elapsedRealtime()
        val upRet = try {
            val rsp = with(LogStatusUpdater) { buildSuccessStatus(g, logger.pubKey).send(appId, appKey, g.clientInfo!!, 3) }
            if (rsp.code == 0) Pair(true, "") else Pair(false, "${rsp.code} ${rsp.msg}")
        } catch (e: IOException) {
            Pair(false, e.toString())
        }
        val done = upRet.first
        val fail = upRet.second
        callbackExecutor.execute {
            try {
                // If the status send fails and there is no listener, the task stays stored with
                // its url, so a later resume goes straight back here.
                if (done || g.listener != null) {
                    taskMap.remove(id)
                    UploadTaskStore.delete(g, context)
                }
                fuseLimiter.record(done)
            } catch (t: Throwable) {
                if (CrashPolicy.shouldRethrow() != false) {
                    throw t
                } else t.printStackTrace()
            }
        }

        val listener = g.listener
        if (listener != null) {
            if (done) {
                uiHandler.post {
                    listener.onSuccess()
                }
            } else {
                uiHandler.post {
                    listener.onFailure(-3)
                }
            }
        }
        ReportUtil.reportFinish(done, g, fail)
    }

    /**
     * Errors with retry left only record a fuse failure and keep the stored task. Terminal errors
     * send a failed status (not for uploadType 3), remove and delete the task, and delete its zip.
     */
    private fun handleFailureReport(g: UploadTask, err: Int, msg: String) {
        val id = g.taskKey!!
        if (UploadTaskStore.canRetry(g, err)) {
            Logger2.d("tddiag.upMgr", "onFail save for retry id=$id $msg")
            callbackExecutor.execute {
                try {
                    fuseLimiter.record(false)
                } catch (t: Throwable) {
                    if (CrashPolicy.shouldRethrow() != false) {
                        throw t
                    } else t.printStackTrace()
                }
            }
        } else {
            Logger2.d("tddiag.upMgr", "onFail id=$id $msg")
            if (g.uploadType != 3) {
                try {
                    with(LogStatusUpdater) { buildFailedStatus(g, err, msg).send(appId, appKey, g.clientInfo!!) }
                } catch (_: IOException) {
                }
            }
            callbackExecutor.execute {
                try {
                    taskMap.remove(id)
                    UploadTaskStore.delete(g, context)
                    // Err -2 (label limited by the server) is not counted toward the fuse.
                    if (err != -2) fuseLimiter.record(false)
                } catch (t: Throwable) {
                    if (CrashPolicy.shouldRethrow() != false) {
                        throw t
                    } else t.printStackTrace()
                }
            }
            g.zipName?.let { File(it).delete() }
        }

        g.listener?.let { listener ->
            uiHandler.post {
                listener.onFailure(err)
            }
        }

        // Codes 2, 3 and 5 come from packing and are reported as pack failures; everything else
        // counts as an upload failure.
        if (err == 2 || err == 3 || err == 5) {
            ReportUtil.reportPack(false, g, err, msg)
        } else {
            ReportUtil.reportUpload(false, g, err, msg)
        }
    }

    /**
     * Quota or fuse refusals drop the task for good, tell the listener -4 and report the numeric
     * reason with the task's label.
     */
    private fun limitUpload(f: UploadTask, reason: Int) {
        Logger2.d("tddiag.upMgr", "upload limit task=${f.taskKey} reason=$reason")
        callbackExecutor.execute {
            try {
                taskMap.remove(f.taskKey)
                UploadTaskStore.delete(f, context)
            } catch (t: Throwable) {
                if (CrashPolicy.shouldRethrow() != false) {
                    throw t
                } else t.printStackTrace()
            }
        }
        f.listener?.let { listener ->
            uiHandler.post {
                listener.onFailure(-4)
            }
        }
        ReportUtil.sendReport(529, mapOf("task_id" to (f.taskKey ?: ""), "extra1" to reason, "extra2" to (f.label ?: "")))
    }

    companion object {
        private val threadCounter = AtomicInteger(0)

        // plain runnables run before submitted futures
        private fun compare(runnable1: Runnable, runnable2: Runnable): Int {
            // For a plain task r1 and a submitted future r2, true.compareTo(false) gives 1, so r1
            // ranks after r2. The queue head is the least element, so the future leaves first. Two
            // tasks of the same kind compare as 0.
            return isFutureTask(runnable2).compareTo(isFutureTask(runnable1))
        }

        private fun isFutureTask(r: Runnable): Boolean = r is Future<*>

        /**
         * Each new upload thread gets a distinct numbered name from the shared counter.
         */
        private fun newThread(runnable: Runnable): Thread = Thread(runnable, "tddiag_upload_" + threadCounter.getAndIncrement())
    }
}
