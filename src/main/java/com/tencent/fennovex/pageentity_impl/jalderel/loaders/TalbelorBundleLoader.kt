/*
 * Supplies Jalderel bundles from resources kept by the config service, with the page name used as
 * the resource key. On first access the singleton registers itself with the default EventBus and
 * converts matching resource-change events into bundle update events. getLoadBundleJS resolves the
 * newest local version on an app coroutine and calls back on the main dispatcher. checkForUpdate
 * asks the config service for the latest resource, and handleFetchResult turns that answer into a
 * bundle. Both methods report caught failures as (null, null), and every method looks up its
 * services through ServiceLocator on each call.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.loaders

import bundle.BundleLoader
import bundle.JalderelBundleUpdateEvent
import bundle.JalderelBundle
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.storage_impl.IStorageService
import coroutine.AppCoroutineScope
import app.progress.ResChangeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router2.ServiceLocator
import java.io.File

object TalbelorBundleLoader : BundleLoader {

    private val logger = LoggerFactory.getLogger("TalbelorBundleLoader")

    /**
     * Runs once, when the object is first touched. The isRegistered guard matters because EventBus
     * throws if the same subscriber registers twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            logger.i("Registered to EventBus for hot-update")
        }
    }

    /**
     * The same list filters incoming change events and names the resources that clearAllResources
     * deletes and fetchAllBundles requests.
     */
    private val resourceNames = listOf("jalderelBundle")

    // Strips the resource suffix to get the page name and notifies listeners that its bundle changed.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResUpdate(event: ResChangeEvent) {
        if (event.resKey in resourceNames) {
            // For "jalderelBundle" this gives "jalderel"; the second removeSuffix only matters for
            // keys ending in "_bundle".
            val bundleId = event.resKey.removeSuffix("Bundle").removeSuffix("_bundle")
            logger.i("Jalderel resource updated: ${event.resKey}")
            // The posted bundle carries only the id, with a null second argument and an empty
            // path, so it holds no file location.
            EventBus.getDefault().post(JalderelBundleUpdateEvent(bundleId, JalderelBundle(bundleId, null, "", false)))
        }
    }

    /**
     * Any exception, including a failed service lookup, is logged and swallowed, so callers get no
     * signal that the deletion failed.
     */
    fun clearAllResources() {
        try {
            val service = ServiceLocator.get(IConfigService::class.java)
            for (name in resourceNames) {
                logger.i("Deleting Jalderel resource: $name")
                service.deleteRes(name)
            }
            logger.i("All Jalderel resources deleted")
        } catch (e: Exception) {
            logger.e("clearAllResources error: ${e.message}")
        }
    }

    /**
     * Requests each resource with a null callback, so nothing here sees the result. Unlike
     * clearAllResources, it has no try/catch, so exceptions reach the caller.
     */
    fun fetchAllBundles() {
        logger.i("Fetching Jalderel bundles: ${resourceNames.joinToString()}")
        val service = ServiceLocator.get(IConfigService::class.java)
        for (name in resourceNames) {
            service.getResource(name, null)
        }
    }

    override fun getLoadBundleJS(pageName: String, callback: (JalderelBundle?, String?) -> Unit) {
        logger.i("Loading Bundle from Talbelor for page: $pageName (using as config_key)")
        // resolveLocalBundle runs synchronously, so it is moved into the app scope, and each
        // callback is switched to Main.
        AppCoroutineScope.get().launch {
            try {
                val bundle = resolveLocalBundle(pageName)
                if (bundle == null) {
                    logger.i("Talbelor Bundle not available for page: $pageName, this is normal")
                    withContext(Dispatchers.Main) {
                        callback(null, null)
                    }
                    return@launch
                }
                val bundleFile = File(bundle.path)
                // The config can report a version whose file is not on disk. That case gets the
                // same (null, null) as having no bundle.
                if (bundleFile.exists()) {
                    logger.i("Talbelor Bundle loaded successfully: $bundle")
                    withContext(Dispatchers.Main) {
                        callback(bundle, null)
                    }
                } else {
                    logger.i("Talbelor Bundle file not found: ${bundle.path}, this is normal")
                    withContext(Dispatchers.Main) {
                        callback(null, null)
                    }
                }
            } catch (e: Exception) {
                // This also catches failures from resolveLocalBundle, such as the !! on a null
                // version.
                logger.i("Talbelor load exception: ${e.message}, this is normal")
                withContext(Dispatchers.Main) {
                    callback(null, null)
                }
            }
        }
    }

    override fun checkForUpdate(pageName: String, bundle: JalderelBundle?, callback: (JalderelBundle?, String?) -> Unit) {
        logger.i("Checking Talbelor update for page: $pageName")
        val configService = ServiceLocator.get(IConfigService::class.java)
        val fileService = ServiceLocator.get(IStorageService::class.java)
        // The callback runs on whatever thread getLatestResource uses. Unlike getLoadBundleJS,
        // there is no switch to Main here.
        configService.getLatestResource(pageName) { success, relativePath, latestVersion, md5 ->
            handleFetchResult(callback, fileService, pageName, success, relativePath, latestVersion, md5)
        }
    }

    private fun resolveLocalBundle(pageName: String): JalderelBundle? {
        val fileService = ServiceLocator.get(IStorageService::class.java)
        val configService = ServiceLocator.get(IConfigService::class.java)
        val (latestVersion, relativePath, md5) = configService.getLatestResourceSync(pageName)
        // Only a positive version counts as available. For example, version 3 with path "a/b"
        // yields a bundle with version "3" and the storage-resolved path, while 0 yields null.
        if (latestVersion!! > 0) {
            val file = fileService.file(relativePath)
            logger.i("Using Talbelor Bundle: pageName=$pageName, version=$latestVersion, path=$relativePath")
            return JalderelBundle(pageName, latestVersion.toString(), file.path, false, md5 = md5)
        }
        logger.i("No Talbelor Bundle available for page: $pageName")
        return null
    }

    private fun handleFetchResult(
        callback: (JalderelBundle?, String?) -> Unit,
        fileService: IStorageService,
        pageName: String,
        success: Boolean,
        relativePath: String,
        latestVersion: Long,
        md5: String?,
    ) {
        // Exceptions thrown by the callback itself are also caught. A callback that throws after
        // receiving a bundle is therefore called a second time with (null, null).
        try {
            if (!success) {
                logger.i("Talbelor remote fetch failed or no update available")
                callback(null, null)
                return
            }
            logger.i("Talbelor fetched new version: version=$latestVersion, path=$relativePath")
            val file = fileService.file(relativePath)
            // A successful fetch is still reported as no bundle when hasContent() is false for the
            // resolved file.
            if (!file.hasContent()) {
                logger.i("Bundle file not found after download: ${file.path}")
                callback(null, null)
                return
            }
            val bundle = JalderelBundle(pageName, latestVersion.toString(), file.path, false, md5 = md5)
            logger.i("New bundle ready: $bundle")
            callback(bundle, null)
        } catch (e: Exception) {
            logger.i("Talbelor update exception: ${e.message}")
            callback(null, null)
        }
    }
}
