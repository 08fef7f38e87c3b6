/*
 * Keeps a verified zip of the mini-program dynamic library in filesDir/miniLib and unzips it
 * there. The zip is named after the expected MD5, which depends on whether the build is a release
 * build. A local copy whose content hash matches is reused. Otherwise the registered
 * ResourceProvider must supply a file whose reported MD5 matches, and that file replaces the
 * folder. Copying and unzipping run on the IO dispatcher under one write lock. Until setProvider
 * is called, the empty provider makes every load without a valid local zip fail.
 */
package com.tencent.fennovex.wxmininprogram

import analytics.ReporterHub
import app.common2.AppContext
import app.system.EnvironmentFlags
import app.util5.Md5Utils2
import app.util5.ZipUtils
import com.cybelio.kmm.kreporter.KModule
import dl.ResourceProvider
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WxDynamicLibsManager {


    /**
     * Guards the miniLib folder: the write lock wraps replacing and unzipping the package, and
     * getLibDir takes the read lock.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * Expected package hash for release builds; getMd5 chooses between this and debugMd5, and the
     * chosen value also names the zip file.
     */
    private val releaseMd5 = "be0ff1d0c011720bc2c933ab554b57e3"
    private val debugMd5 = "510adc4b6039ce1a10ffc66e6be3e080"

    /**
     * Streams source into dest and truncates any existing dest. On an exception it reports the
     * error and returns false instead of throwing, so the caller can return a failure result.
     */
    private fun copyFile(source: File, dest: File): Boolean {
        return try {
            source.inputStream().use { input ->
                dest.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: Exception) {
            ReporterHub.reportError(
                module = KModule.wx,
                business = "wxDynamicPkg",
                info = "${"copyFile"}: Error copying file: ${e.message}"
            )
            false
        }
    }


    /**
     * 加载轻应用的动态包，存在本地zip包
     * 如果不存在，就用provider提供的文件
     */
    suspend fun loadWxDynamicPkgFromResource(): Triple<Boolean, File?, String> =
        withContext(Dispatchers.IO) {
            // The result is (success, zip file or null, message); the message is empty only after
            // a fresh copy.
            val libDir = getLibDir()
            val zipFile = libDir.resolve("${getMd5()}.zip")

            // Fast path without the lock: the file name alone is not trusted, so the content hash
            // must match too. For example, a truncated earlier copy fails the hash and is
            // replaced.
            if (zipFile.exists() && Md5Utils2.fileMd5(zipFile) == getMd5()) {
                return@withContext Triple(true, zipFile, "文件已存在，使用本地资源")
            }

            // A null from the provider, as with the default EmptyProvider, ends the load as a
            // failure.
            val pair = provider.provide() ?: run {
                ReporterHub.reportError(
                    module = KModule.wx,
                    business = "wxDynamicPkg",
                    info = "没有资源文件"
                )
                return@withContext Triple(false, null, "没有资源文件")
            }

            val (srcZip, md5) = pair
            // Compares the MD5 the provider reports, not a hash computed from srcZip.
            if (md5 != getMd5()) {
                ReporterHub.reportError(
                    module = KModule.wx,
                    business = "wxDynamicPkg",
                    info = "资源文件md5不匹配"
                )
                return@withContext Triple(false, null, "资源文件md5不匹配")
            }
            val writeLock = lock.writeLock()
            try {
                writeLock.lock()
                // Re-checks under the lock, because another coroutine may have finished the copy
                // between the first check and acquiring the lock.
                if (zipFile.exists() && Md5Utils2.fileMd5(zipFile) == getMd5()) {
                    return@withContext Triple(true, zipFile, "文件已存在，使用本地资源")
                }
                // Wipes the whole folder, including earlier unzipped content and zips named after
                // other hashes, so only the current package remains.
                libDir.deleteRecursively()
                if (!libDir.exists()) {
                    libDir.mkdirs()
                }

                // A failed copy may leave a partial zip behind; the next load's hash check rejects
                // it and the copy starts over.
                if (!copyFile(srcZip, zipFile)) {
                    ReporterHub.reportError(
                        module = KModule.wx,
                        business = "wxDynamicPkg",
                        info = "loadWxDynamicPkgFromResource: Failed to copy resource files"
                    )
                    return@withContext Triple(false, null, "复制资源文件失败")
                }
                ReporterHub.reportInfo(
                    module = KModule.wx,
                    business = "wxDynamicPkg",
                    info = "loadWxDynamicPkgFromResource: Successfully loaded dynamic lib from resource: ${srcZip.absolutePath}, MD5: $md5"
                )
                return@withContext Triple(true, zipFile, "")
            } catch (e: Exception) {
                ReporterHub.reportError(
                    module = KModule.wx,
                    business = "wxDynamicPkg",
                    info = "加载资源文件异常：${e.message}"
                )
                Triple(false, null, "加载资源文件异常：${e.message}")
            } finally {
                // Unlocks only if lock() succeeded, because lock() is called inside the try.
                if (writeLock.isHeldByCurrentThread) {
                    writeLock.unlock()
                }
            }
        }

    /**
     * 加载资源
     * 解压到 filesDir/miniLib 文件夹
     */
    suspend fun downloadWxDynamicPkgAndUnzip(): Pair<Boolean, String> =
        withContext(Dispatchers.IO) {
            // Loading takes and releases the write lock on its own, so the unzip below takes the
            // lock again separately.
            val srcZip = loadWxDynamicPkgFromResource().second
                ?: return@withContext false to "资源文件加载失败"
            val libDir = getLibDir()
            val writeLock = lock.writeLock()
            try {
                writeLock.lock()
                // Extracts into libDir, the same folder that holds the zip.
                if (ZipUtils.unzip(srcZip, libDir)) {
                    return@withContext true to ""
                }
                false to "文件解压失败"
            } finally {
                if (writeLock.isHeldByCurrentThread) {
                    writeLock.unlock()
                }
            }
        }

    fun getLibDir(): File {

        // Holds the read lock only while building the path. A thread that already holds the write
        // lock may still take it.
        lock.read {
            return File(AppContext.application.filesDir, "miniLib")
        }
    }

    fun getMd5(): String {
        return if (EnvironmentFlags.isRelease()) {
            releaseMd5
        } else {
            debugMd5
        }
    }

    /**
     *  轻应用包的ResourceProvider
     */
    private var provider: ResourceProvider = EmptyProvider()

    /**
     * Affects only later loads that get past the local fast path; a matching local zip is still
     * used without asking the provider.
     */
    fun setProvider(provider: ResourceProvider) {
        this.provider = provider
    }

    // 空实现的 ResourceProvider
    private class EmptyProvider : ResourceProvider {
        override suspend fun provide(): Pair<File, String>? {
            return null
        }
    }


}
