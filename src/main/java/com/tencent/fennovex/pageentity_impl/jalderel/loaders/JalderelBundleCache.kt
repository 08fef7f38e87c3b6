/*
 * Manages a per-version cache under the app's files directory, in a "jalderel_bundles" folder with
 * one subfolder per version string. extractZip empties a version folder, unpacks a zip into it,
 * and records the APK entry and the "assets" folder it finds. parseExtractedDir builds the same
 * ExtractResult from a folder that is already on disk, without unpacking anything. Both methods
 * return null when no APK is found or the input is missing. The directory getters create their
 * folder as a side effect, so any call to them leaves the folder in place.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.loaders

import app.common2.AppContext
import logging.LoggerFactory
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

/**
 * Jalderel 资产缓存管理
 *
 * 功能：
 * 1. 管理本地缓存目录
 * 2. 解压 Zip 文件并解析目录结构
 * 3. 定义解压结果数据结构
 *
 * 目录结构（解压后）:
 * jalderel_bundles/
 * ├── {version}/
 * │   ├── assets/
 * │   └── *.apk
 */
object JalderelBundleCache {

    /**
     * 解压结果数据结构
     */
    data class ExtractResult(
        val apkPath: String,
        val assetsPath: String
    )

    private val logger = LoggerFactory.getLogger("JalderelAssetsCacheManager")

    // ==================== 目录管理 ====================

    /**
     * 获取 bundles 根目录
     */
    fun getBundlesDir(): File {
        /**
         * The root is created on first access, so callers can write into it without checking
         * first.
         */
        return File(AppContext.getContext().filesDir, "jalderel_bundles").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    /**
     * 获取指定版本的目录
     */
    fun getVersionDir(version: String): File {
        // The version is used as one path segment; version "1.2" maps to
        // filesDir/jalderel_bundles/1.2.
        return File(getBundlesDir(), version).also {
            if (!it.exists()) it.mkdirs()
        }
    }

    /**
     * 清理所有缓存
     */
    fun clearCache() {
        // Any exception from deletion is logged and swallowed, so the caller gets no signal that
        // clearing failed.
        try {
            val dir = getBundlesDir()
            if (dir.exists()) {
                // This removes the root folder too; the next getBundlesDir call recreates it
                // empty.
                dir.deleteRecursively()
                logger.info("All bundle cache cleared")
            }
        } catch (e: Exception) {
            logger.error("Failed to clear cache: ${e.message}")
        }
    }

    // ==================== Zip 解压 ====================

    /**
     * 解压 Zip 文件并解析目录结构
     *
     * @param zipPath zip 文件路径
     * @param version 版本号（用于创建目标目录）
     * @return ExtractResult 包含 apkPath 和 assetsPath，失败返回 null
     */
    fun extractZip(zipPath: String, version: String): ExtractResult? {
        val zipFile = File(zipPath)
        // A missing zip returns null before the version folder is created or touched.
        if (!zipFile.exists()) {
            logger.error("Zip file not exist: path=$zipPath")
            return null
        }

        logger.info("Start extracting zip bundle: zipPath=$zipPath, version=$version")
        // getVersionDir creates the folder, but it is then deleted and recreated below, so files
        // from an earlier extraction of the same version never mix with the new ones.
        val versionDir = getVersionDir(version)

        return try {
            val startTime = System.currentTimeMillis()

            // 清理旧内容
            if (versionDir.exists()) {
                versionDir.deleteRecursively()
            }
            versionDir.mkdirs()

            // 解压
            ZipFile(zipFile).use { zip ->
                var extractedCount = 0
                // Both values are filled inside the loop; if the zip holds several APK entries,
                // the last one in entry order wins.
                var assetsDir: String? = null
                var apkPath: String? = null

                zip.entries().asSequence().forEach { entry ->
                    val targetFile = File(versionDir, entry.name)

                    // 安全检查：防止 zip slip 攻击
                    val canonicalPath = targetFile.canonicalPath
                    // The separator suffix stops a sibling folder from passing the check, since
                    // "/x/1.20/a" starts with "/x/1.2" but not with "/x/1.2/". An entry such as
                    // "../a" resolves outside the folder, so it is skipped while the rest of the
                    // zip still extracts.
                    if (!canonicalPath.startsWith(versionDir.canonicalPath + File.separator)) {
                        logger.error("Zip slip detected: ${entry.name}")
                        return@forEach
                    }

                    if (entry.isDirectory) {
                        targetFile.mkdirs()
                        // 检测 assets 目录
                        val dirName = entry.name.trimEnd('/')
                        // Only a top-level "assets/" directory entry matches; "sub/assets/" does
                        // not.
                        if (dirName == "assets") {
                            assetsDir = targetFile.absolutePath
                        }
                    } else {
                        // Parent folders are created here, so zips that have no explicit directory
                        // entries still extract.
                        targetFile.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input ->
                            FileOutputStream(targetFile).use { output ->
                                input.copyTo(output)
                            }
                        }
                        extractedCount++

                        // 检测 apk 文件
                        if (entry.name.endsWith(".apk")) {
                            // This matches an APK at any depth, for example "lib/app.apk".
                            apkPath = targetFile.absolutePath
                        }
                    }
                }

                // 如果没有找到 assets 目录，检查默认位置
                if (assetsDir == null) {
                    // This covers zips that contain entries like "assets/a.png" but no separate
                    // "assets/" directory entry.
                    val defaultAssets = File(versionDir, "assets")
                    if (defaultAssets.exists() && defaultAssets.isDirectory) {
                        assetsDir = defaultAssets.absolutePath
                    }
                }

                val duration = System.currentTimeMillis() - startTime
                logger.info("Zip extraction completed: version=$version, files=$extractedCount, apkPath=$apkPath, assetsPath=$assetsDir, duration=${duration}ms")

                if (apkPath == null) {
                    logger.error("No APK found in zip: $zipPath")
                    // This returns from extractZip itself, and use still closes the zip; the
                    // extracted files stay on disk.
                    return null
                }

                // If no assets folder exists, the path under the version folder is still returned,
                // so callers always get a non-null path.
                return ExtractResult(
                    apkPath = apkPath!!,
                    assetsPath = assetsDir ?: File(versionDir, "assets").absolutePath
                )
            }

        } catch (e: Exception) {
            logger.error("Failed to extract zip bundle: zipPath=$zipPath, error=${e.message}")
            // Any failure while unpacking removes the partly filled version folder before
            // returning null.
            versionDir.deleteRecursively()
            null
        }
    }

    /**
     * 解析已解压的目录结构
     *
     * @param extractDir 解压后的目录
     * @return ExtractResult 包含 apkPath 和 assetsPath，失败返回 null
     */
    fun parseExtractedDir(extractDir: String): ExtractResult? {
        val dir = File(extractDir)
        if (!dir.exists() || !dir.isDirectory) {
            logger.error("Directory not exist or not a directory: $extractDir")
            return null
        }

        // 查找 APK 文件
        val apkFile = dir.listFiles()?.find { it.extension == "apk" }
        if (apkFile == null) {
            logger.error("No APK found in directory: $extractDir")
            return null
        }

        // 查找 assets 目录
        val assetsDir = File(dir, "assets")
        val assetsPath = if (assetsDir.exists() && assetsDir.isDirectory) {
            assetsDir.absolutePath
        } else {
            // 如果没有 assets 子目录，使用目录本身
            logger.info("No assets directory found in: $extractDir, using dir as assetsPath")
            // Unlike extractZip, this falls back to the folder itself, so assets placed beside the
            // APK are still found.
            dir.absolutePath
        }

        logger.info("Parsed extracted dir: apkPath=${apkFile.absolutePath}, assetsPath=$assetsPath")
        return ExtractResult(
            apkPath = apkFile.absolutePath,
            assetsPath = assetsPath
        )
    }
}
