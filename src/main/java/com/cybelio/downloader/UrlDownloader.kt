/*
 * Queues HTTP downloads keyed by the MD5 of the URL, merges concurrent requests for the same URL,
 * and sends start, progress, completion and error events to every caller waiting on it. A Builder
 * collects the target directory, file name, expected MD5, overwrite flag and priority. Its start()
 * first tries the existing target file or a disk LRU cache of earlier downloads, and only
 * otherwise registers a listener and pushes a DownloadTask onto a priority queue. Worker
 * coroutines started in init wait on a channel, poll the queue, run HttpDownloader and turn its
 * states into listener calls; the listener map and the queue are shared under the class-object
 * lock.
 */
package com.cybelio.downloader

import android.content.Context
import com.cybelio.downloader.impl.DownloadState
import com.cybelio.downloader.impl.HeadResult
import com.cybelio.downloader.impl.HttpDownloader
import com.cybelio.downloader.impl.HttpHeader
import com.cybelio.downloader.util.FileCache as DiskLruCacheHelper
import com.cybelio.downloader.util.FileUtil
import app.download2.DownloadListener
import app.download2.DownloadTask
import logging.LoggerFactory
import coroutine.AppCoroutineScope
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.util.PriorityQueue
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 1. 支持md5校验
 * 2. 支持单任务多监听
 */
object UrlDownloader {
    /**
     * Created once by createBuilder; workers store each verified download here under the URL's MD5
     * so later start() calls can copy it instead of downloading again.
     */
    private var cacheHelper: DiskLruCacheHelper? = null
    private const val maxCacheSize = 2L * 1024 * 1024 // 2MB
    /**
     * Keyed by URL MD5, each Triple holds one caller's directory, file name and listener; a
     * present key means the URL is queued or downloading, so a second request joins it instead of
     * queuing another task.
     */
    private val taskListeners = mutableMapOf<String, MutableList<Triple<String, String, DownloadListener>>>()
    /**
     * Built without a comparator, so poll order follows DownloadTask's natural ordering; it is
     * touched only under the class lock.
     */
    private val taskQueue = PriorityQueue<DownloadTask>()
    /**
     * Carries wake-up signals only, the value is ignored; with unlimited capacity send never
     * suspends, and a worker woken with nothing queued simply waits again.
     */
    private val taskChannel = Channel<Int>(Channel.UNLIMITED)

    private val logger by lazy { LoggerFactory.getLogger("url.downloader") }

    /**
     * Removing the list lets the URL be requested afresh; the true flag marks cancellation, unlike
     * onError which passes false.
     */
    @Synchronized
    private fun onCancel(url: String) {
        logger.info("onCancel")
        synchronized(UrlDownloader::class.java) {
            taskListeners.remove(url)?.forEach {
                it.third.onError(true, "canceled")
            }
        }
    }

    /**
     * Listeners are detached under the lock, then on the IO scope each caller gets its own copy of
     * the download at its own directory and name, and onComplete receives that copy.
     */
    @Synchronized
    private fun onDone(url: String, file: File) {
        logger.info("onOone: ${file.path}")
        synchronized(UrlDownloader::class.java) {
            val listeners = taskListeners.remove(url)
            AppCoroutineScope.ioScope.launch {
                if (listeners != null) {
                    for (listener in listeners) {
                        FileUtil.copyFile(file, File(listener.first, listener.second))
                        listener.third.onComplete(File(listener.first, listener.second))
                    }
                }
            }
        }
    }

    /**
     * Listeners stay registered because the download is still running.
     */
    private fun onDownStart(url: String) {
        logger.info("onDownStart")
        synchronized(UrlDownloader::class.java) {
            taskListeners[url]?.forEach {
                it.third.onStart()
            }
        }
    }

    private fun onProgress(url: String, max: Int, progress: Int) {
        synchronized(UrlDownloader::class.java) {
            taskListeners[url]?.forEach { it.third.onProgress(max, progress) }
        }
    }

    /**
     * Removing the listeners means a later request for this URL queues a new task.
     */
    private fun onError(url: String, msg: String) {
        logger.error("onError: $msg")
        synchronized(UrlDownloader::class.java) {
            taskListeners.remove(url)?.forEach {
                it.third.onError(false, msg)
            }
        }
    }

    /**
     * The cache lives in filesDir/lru_url_md5 with version 0 and one value per entry; the Builder
     * receives the application context rather than the given one.
     */
    @Synchronized
    fun createBuilder(context: Context, fileName: String): Builder {
        if (cacheHelper == null) {
            val cacheFile = File(context.filesDir, "lru_url_md5")
            val downloadCache = DiskLruCache.open(cacheFile, 0, 1, maxCacheSize)
            cacheHelper = DiskLruCacheHelper(downloadCache)
        }
        return Builder(context.applicationContext, fileName, cacheHelper!!)
    }

    // 初始化下载管理器
    init {
        // Worker count example: with 8 processors minOf(4, 6) is 4, and the range 0..4 launches
        // five coroutines.
        val max = minOf(4, Runtime.getRuntime().availableProcessors() - 2)
        for (i in 0..max) {
            AppCoroutineScope.scope.launch(CoroutineName("lct-downloader_$i")) {
                // Waiting before the first poll keeps each worker idle until some request has been
                // committed.
                taskChannel.receive()
                while (true) {
                    // Polling under the same lock used by commitTask2DownloadQuene keeps add and
                    // poll on the queue from interleaving.
                    val task: DownloadTask? = synchronized(UrlDownloader::class.java) {
                        taskQueue.poll()
                    }
                    if (task != null) {
                        logger.info("start task: $task")
                        // Events use the URL's MD5 so they reach the list stored under that key in
                        // taskListeners.
                        val urlMd5 = FileUtil.stringMd5(task.url)
                        // 创建下载任务
                        val downloader = HttpDownloader(task.path)
                        // collect suspends this worker until the flow ends, so each worker handles
                        // one download at a time.
                        downloader.download(task.url, task.name).collect { state ->
                            when (state) {
                                is DownloadState.Stopped -> {
                                    onDownStart(urlMd5)
                                }
                                is DownloadState.Idle -> {
                                    onCancel(urlMd5)
                                }
                                is DownloadState.Downloading -> {
                                    onProgress(urlMd5, state.max, state.progress)
                                }
                                is DownloadState.Failed -> {
                                    onError(urlMd5, state.error.message.toString())
                                }
                                is DownloadState.Completed -> {
                                    val md5 = FileUtil.fileMd5(state.file)
                                    // A null or empty expected MD5 accepts any file; otherwise the
                                    // comparison ignores case, so "AB12" matches "ab12". Only
                                    // accepted files enter the cache.
                                    if (task.md5.isNullOrEmpty() || md5.equals(task.md5, true)) {
                                        cacheHelper?.putFile(urlMd5, state.file)
                                        onDone(urlMd5, state.file)
                                    } else {
                                        onError(urlMd5, "md5 check fail")
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // Signals sent while this worker was busy stay buffered in the channel, so it
                    // picks up waiting tasks on the next pass.
                    taskChannel.receive()
                }
            }
        }
    }

    // 构建器类
    class Builder(
        context: Context,
        private val fileName: String,
        private val lruUrlCache: DiskLruCacheHelper
    ) {
        /**
         * overwrite makes start delete the target before any check; directory defaults to
         * filesDir/download.
         */
        private var overwrite: Boolean = false
        private var md5: String? = null
        private var directory: String = File(context.filesDir, "download").path
        private var priority: Priority = Priority.NORMAL

        /**
         * Returns false when the target is missing, and also when md5 is null since equals then
         * yields false.
         */
        private suspend fun checkFileMd5(): Boolean {
            val file = getFile()
            if (!file.exists()) {
                return false
            }
            return FileUtil.fileMd5(file).equals(md5, true)
        }

        /**
         * Joins an existing listener list for the same URL or creates one and enqueues a task with
         * the builder's current settings; either way it sends one wake-up signal.
         */
        private fun commitTask2DownloadQuene(url: String, downloadListener: DownloadListener): Job {
            // 下载任务
            return GlobalScope.launch {
                val urlMd5 = FileUtil.stringMd5(url)
                synchronized(UrlDownloader::class.java) {
                    if (taskListeners.containsKey(urlMd5)) {
                        logger.debug("url is downloading: $url")
                        taskListeners[urlMd5]?.add(Triple(directory, fileName, downloadListener))
                    } else {
                        logger.debug("url add to quene: $url")
                        taskListeners[urlMd5] =
                            mutableListOf(Triple(directory, fileName, downloadListener))
                        synchronized(UrlDownloader::class.java) {
                            taskQueue.add(DownloadTask(url, directory, fileName, md5, priority))
                        }
                    }
                }
                taskChannel.send(1)
            }
        }

        fun getFile(): File = File(directory, fileName)

        @Synchronized
        fun start(url: String, listener: DownloadListener) {
            // start returns at once; the listener is called from this coroutine or later from a
            // worker.
            AppCoroutineScope.scope.launch {
                FileUtil.ensureDirectory(directory)
                if (overwrite) {
                    getFile().delete()
                }
                val urlMd5 = FileUtil.stringMd5(url)
                // Without an expected MD5 the cached copy is reused only when the HEAD
                // Content-Length equals its size in bytes; any other HEAD result queues a
                // download.
                if (md5.isNullOrEmpty()) {
                    // 没有md5时，预下载文件通过比较文件大小来判断
                    val preCacheFile = lruUrlCache.getFile(urlMd5)
                    if (preCacheFile != null) {
                        HttpHeader().headSize(url).collect {
                            if (it is HeadResult.ContentLength && it.length == preCacheFile.length()) {
                                logger.info("file no check, exist already: $preCacheFile, ${it.length}")
                                FileUtil.copyFile(preCacheFile, getFile())
                                listener.onComplete(getFile())
                            } else {
                                commitTask2DownloadQuene(url, listener)
                            }
                        }
                    } else {
                        commitTask2DownloadQuene(url, listener)
                    }
                } else {
                    // With an MD5 the order is the existing target file, then a cached copy whose
                    // MD5 matches, then the network.
                    if (checkFileMd5()) {
                        logger.debug("file exist path: $directory, name: $fileName")
                        listener.onComplete(getFile())
                    } else {
                        val preCacheFile = lruUrlCache.getFile(urlMd5)
                        if (preCacheFile != null && FileUtil.fileMd5(preCacheFile).equals(md5, true)) {
                            logger.debug("file pre downloaded: $preCacheFile")
                            FileUtil.copyFile(preCacheFile, getFile())
                            listener.onComplete(getFile())
                        } else {
                            commitTask2DownloadQuene(url, listener)
                        }
                    }
                }
            }
        }

        // Builder配置方法
        fun setOverwrite(overwrite: Boolean): Builder = apply { this.overwrite = overwrite }
        /**
         * Setting an MD5 switches start to hash checks and makes the worker verify the downloaded
         * file.
         */
        fun setMd5(md5: String): Builder = apply { this.md5 = md5 }
        fun setDirectory(path: String): Builder = apply { this.directory = path }
        fun setPriority(priority: Priority): Builder = apply { this.priority = priority }
    }
}
