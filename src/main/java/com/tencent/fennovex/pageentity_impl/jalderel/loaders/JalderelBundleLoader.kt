/*
 * Picks the bundle a page should run and watches for newer versions of it. loadModule asks the
 * loader for a bundle and falls back to a built-in asset bundle when none comes back, when the
 * version is blacklisted, or when the file cannot be used. A zip is extracted on the IO dispatcher
 * inside this class's coroutine scope, while a directory is parsed in place. triggerUpdateCheck
 * runs unless config disables it: it asks the loader for an update, drops blacklisted versions,
 * and posts an update event only when the new version parses to a larger number. After cancel, zip
 * loads that are still pending or start later never invoke their callback.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.loaders

import bundle.BundleLoader
import bundle.JalderelBundleUpdateEvent
import bundle.JalderelBundle
import com.tencent.fennovex.config_impl.IConfigService
import jalderel.JalderelBlacklistManager
import jalderel.JalderelReporter
import logging.LoggerFactory
import router2.ServiceLocator
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JalderelBundleLoader {
    private val logger = LoggerFactory.getLogger("JalderelBundleLoader")

    private val bundleLoader: BundleLoader = TalbelorBundleLoader
    /**
     * SupervisorJob keeps one failed extraction from cancelling other launches in this scope;
     * launches start on Default and switch to IO only for extraction.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        logger.i("JalderelBundleLoader initialized, loader=${bundleLoader.javaClass.simpleName}")
    }

    fun loadModule(pageName: String, debugZipPath: String?, callback: (JalderelBundle?) -> Unit) {
        logger.i("Loading module: page=$pageName, debugZipPath=$debugZipPath")
        // The callback can run on the loader's callback thread, or on a Default-dispatcher thread
        // when a zip has to be extracted first.
        loadFromTalbelor(pageName, callback)
    }

    fun triggerUpdateCheck(pageName: String, currentBundle: JalderelBundle?) {
        if (isAutoUpdateDisabled()) {
            logger.i("Auto-update disabled: $pageName")
            return
        }

        val logVersion = currentBundle?.version ?: "null(built-in)"
        logger.i("Triggering update check: page=$pageName, currentVersion=$logVersion")

        // The version comparison happens only after checkForUpdate has filtered blacklisted
        // versions. A null current bundle counts as -1, so a new version "12" posts the event.
        checkForUpdate(pageName, currentBundle) { newBundle ->
            if (newBundle != null && isNewerVersion(currentBundle?.version, newBundle.version)) {
                postUpdateEvent(pageName, newBundle)
            } else {
                logger.i("No update available for $pageName")
            }
        }
    }

    private fun checkForUpdate(
        pageName: String, currentBundle: JalderelBundle?,
        callback: (JalderelBundle?) -> Unit
    ) {
        val logVersion = currentBundle?.version ?: "null"
        logger.i("Checking update: page=$pageName, currentVersion=$logVersion, loader=${bundleLoader.javaClass.simpleName}")

        // The null branch comes first, so the later branches can use newBundle as non-null.
        bundleLoader.checkForUpdate(pageName, currentBundle) { newBundle, error ->
            when {
                newBundle == null -> {
                    logger.i("Check update result: No new version")
                    callback.invoke(null)
                }

                JalderelBlacklistManager.isBlacklisted(pageName, newBundle.version) -> {
                    logger.i("New version in blacklist: ${newBundle.version}, skipping")
                    JalderelReporter.instance.reportLaunchInfo(
                        pageName,
                        newBundle,
                        "New version blacklisted"
                    )
                    callback.invoke(null)
                }

                else -> {
                    logger.i("New version found: ${newBundle.version}")
                    JalderelReporter.instance.reportLaunchInfo(pageName, newBundle, "New version available")
                    callback.invoke(newBundle)
                }
            }
        }
    }

    /**
     * Every fallback returns this asset-backed bundle with an empty path, so a load callback that
     * does run never receives null.
     */
    private fun createBuiltInBundle(pageName: String): JalderelBundle {
        return JalderelBundle(
            pageName = pageName,
            version = "3.7.5",
            path = "",
            isAssets = true,
            assetsPath = "",
            null
        )
    }

    private fun handleTalbelorBundle(bundle: JalderelBundle, callback: (JalderelBundle?) -> Unit) {
        logger.i("Handling Talbelor bundle: $bundle")
        val file = File(bundle.path)

        when {
            // The extension check is case-sensitive: a file "/x/b.ZIP" skips this branch and ends
            // in the unknown-format fallback.
            file.isFile && file.extension == "zip" -> {
                scope.launch {
                    // Extraction is blocking file work, so it runs on IO; the callback afterwards
                    // runs back on a Default thread.
                    val extractResult = withContext(Dispatchers.IO) {
                        JalderelBundleCache.extractZip(
                            bundle.path,
                            bundle.version ?: "unknown"
                        )
                    }

                    if (extractResult != null) {
                        // The copy keeps pageName and version and replaces path and assetsPath
                        // with the extracted locations.
                        val finalBundle = bundle.copy(
                            path = extractResult.apkPath,
                            assetsPath = extractResult.assetsPath
                        )
                        // The report receives the original bundle, so it carries the zip path
                        // rather than the extracted one.
                        JalderelReporter.instance.reportLaunchInfo(bundle.pageName, bundle, "Load success")
                        callback.invoke(finalBundle)
                    } else {
                        logger.e("Failed to extract Talbelor zip, fallback to built-in")
                        callback.invoke(createBuiltInBundle(bundle.pageName))
                    }
                }
            }

            file.isDirectory -> {
                // A directory is parsed synchronously on the thread that delivered the loader's
                // callback.
                val extractResult = JalderelBundleCache.parseExtractedDir(bundle.path)
                if (extractResult != null) {
                    val finalBundle = bundle.copy(
                        path = extractResult.apkPath,
                        assetsPath = extractResult.assetsPath
                    )
                    logger.i("Talbelor directory parsed: $finalBundle")
                    JalderelReporter.instance.reportLaunchInfo(bundle.pageName, bundle, "Load success")
                    callback.invoke(finalBundle)
                } else {
                    logger.e("Failed to parse Talbelor directory, fallback to built-in")
                    callback.invoke(createBuiltInBundle(bundle.pageName))
                }
            }

            else -> {
                logger.e("Unknown Talbelor resource format: ${bundle.path}")
                callback.invoke(createBuiltInBundle(bundle.pageName))
            }
        }
    }

    fun cancel() {
        // A cancelled scope cannot be reused, so later zip loads on this instance never start.
        scope.cancel()
        logger.i("JalderelBundleLoader coroutine scope cancelled")
    }

    private fun loadFromTalbelor(pageName: String, callback: (JalderelBundle?) -> Unit) {
        bundleLoader.getLoadBundleJS(pageName) { bundle, error ->
            when {
                bundle == null -> {
                    logger.i("No Talbelor bundle available for page: $pageName, using built-in assets")
                    callback.invoke(createBuiltInBundle(pageName))
                }

                // A blacklisted version never reaches handleTalbelorBundle, and the page falls back
                // to the built-in bundle.
                JalderelBlacklistManager.isBlacklisted(pageName, bundle.version) -> {
                    logger.i("Bundle in blacklist: version=${bundle.version}, using built-in assets")
                    JalderelReporter.instance.reportLaunchInfo(
                        pageName,
                        bundle,
                        "Hit blacklist, fallback to built-in"
                    )
                    callback.invoke(createBuiltInBundle(pageName))
                }

                else -> {
                    handleTalbelorBundle(bundle, callback)
                }
            }
        }
    }

    /**
     * 版本号按数字比较，无法解析的视为 -1
     */
    private fun isNewerVersion(currentVersion: String?, newVersion: String?): Boolean {
        if (newVersion == null) return false

        return try {
            // toLongOrNull rejects dotted versions: with current "100" and new "1.2.0", the new
            // value becomes -1 and the result is false. When both values are null or unparsable,
            // both are -1 and the result is never newer.
            val oldVer = currentVersion?.toLongOrNull() ?: -1L
            val newVer = newVersion.toLongOrNull() ?: -1L
            val isNewer = newVer > oldVer
            val version1 = if (currentVersion == null) {
                "built-in"
            } else {
                currentVersion
            }
            logger.i("Version compare: current=$oldVer(${version1}), new=${newVer}(${newVersion}), isNewer=${isNewer}")
            isNewer
        } catch (e: Exception) {
            logger.e("Version compare error: ${e.message}")
            false
        }
    }

    private fun postUpdateEvent(pageName: String, newBundle: JalderelBundle) {
        logger.i("New version detected: ${newBundle.version}, sending update event")
        // Subscribers receive the page name and the new bundle; the caller's current bundle is not
        // replaced here.
        EventBus.getDefault().post(JalderelBundleUpdateEvent(pageName, newBundle))
    }

    private fun isAutoUpdateDisabled(): Boolean {
        val configService = ServiceLocator.get(IConfigService::class.java)
        // The key defaults to false, so update checks run unless the config explicitly sets it to
        // true.
        return configService.getBoolean("DisableJalderelUpdateReload", false)
    }
}
