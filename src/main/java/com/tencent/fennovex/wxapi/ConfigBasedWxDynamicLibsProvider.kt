/*
 * Supplies the dynamic-library zip for the device's ABI and its MD5. It first asks the lazily
 * looked-up config service for the latest resource under an ABI-specific key, waiting on the
 * callback. It caches the reported version, directory and hash. It then resolves the ABI-specific
 * zip file in that directory. An unsuccessful callback, a non-positive version, a missing file or
 * any exception all yield null.
 */
package com.tencent.fennovex.wxapi

import com.tencent.fennovex.config_impl.IConfigService
import dl.ResourceProvider
import router2.ServiceLocator
import app.system.EnvironmentFlags
import app.util5.Md5Utils2
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ConfigBasedWxDynamicLibsProvider : ResourceProvider {

    private val configServiceLazy = lazy { ServiceLocator.getService(IConfigService::class.java) }

    private val configService: IConfigService by configServiceLazy

    /**
     * Holds version, local path and reported MD5. A failed lookup stores null, so the next call
     * queries the service again.
     */
    private var cachedResourceInfo: Triple<Long, String?, String?>? = null

    private suspend fun getResourceInfo(): Triple<Long, String?, String?>? {
        // 先返回缓存的资源信息
        cachedResourceInfo?.let { return it }

        return try {
            // Suspends until the callback delivers a result. Success resumes with the triple and
            // failure with null.
            val resourceInfo = suspendCoroutine<Triple<Long, String?, String?>?> { continuation ->
                configService.getLatestResource(
                    if (EnvironmentFlags.isArm64()) arm64Libs.first else arm32Libs.first,
                    object : IConfigService.ResourceCallback {
                        override fun onResult(
                            success: Boolean,
                            localPath: String?,
                            version: Long,
                            hashMd5: String?
                        ) {
                            if (success) {
                                continuation.resume(Triple(version, localPath, hashMd5))
                            } else {
                                continuation.resume(null)
                            }
                        }
                    }
                )
            }

            // 缓存获取到的资源信息
            cachedResourceInfo = resourceInfo
            resourceInfo
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun provide(): Pair<File, String>? {
        return try {
            // 获取最新的资源信息
            val resourceInfo = getResourceInfo() ?: return null
            val version = resourceInfo.first
            // The !! throws if a successful result had no path, and the outer catch turns that
            // into null.
            val localPath = resourceInfo.second!!

            // 如果版本号无效，返回 null
            if (version <= 0) {
                return null
            }

            // 构建文件路径：直接在资源目录下查找对应的 zip 文件
            val resourceDir = File(localPath)
            val resourceFile =
                resourceDir.resolve(if (EnvironmentFlags.isArm64()) arm64Libs.second else arm32Libs.second)

            // The hash is computed from the file itself rather than taken from the service's
            // reported MD5, and this happens before the existence check below.
            val targetMd5 = Md5Utils2.fileMd5(resourceFile)

            // 检查路径非空且文件存在
            if (localPath.isNotEmpty() && resourceFile.exists()) {
                resourceFile to targetMd5
            } else {
                null
            }
        } catch (e: Exception) {
            // 发生异常时返回 null
            null
        }
    }

    companion object {
        /**
         * Each pair holds a config resource key (first) and the zip file name inside that
         * resource's directory (second).
         */
        private val arm64Libs = "miniAppLibs64" to "wxa_dynamic_pkg_release_arm64-v8a.zip"
        private val arm32Libs = "miniAppLibs32" to "wxa_dynamic_pkg_release_armeabi-v7a.zip"
    }
}
