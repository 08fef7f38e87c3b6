/*
 * Resolves bundles from config-service resources keyed "<business>_bundle". getBundleInfo reads
 * the latest resource; a startup key of 0 or less selects the built-in fallback assets, and a
 * positive key selects a stored file. getLoadBundleJS does this lookup in a coroutine, checks that
 * both index.android.js and vendor.android.js have content, and delivers the result on the main
 * thread. checkUpdate compares the current resource with the latest one reported by the config
 * service, and calls back only for a strictly newer bundle in a different folder. The object also
 * subscribes to EventBus and re-posts resource changes for its known bundle names as
 * BundleUpdateEvent.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.loaders

import analytics.ReporterHub
import evvivo.bundle.BundleLoader
import bundle.BundleUpdateEvent
import evvivo.bundle.EvvivoReporter
import evvivo.bundle.JsBundle
import evvivo.bundle.JsFile
import evvivo.bundle.getBusinessParam
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.storage_impl.IStorageService
import coroutine.AppCoroutineScope
import app.progress.ResChangeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerFactory
import org.greenrobot.eventbus.ThreadMode
import router2.ServiceLocator
import app.talbelor.AssetsBundleLoader
import app.talbelor.TalbelorRes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object TalbelorBundleLoader:BundleLoader {
    private val logger = LoggerFactory.getLogger("TalbelorBundleLoader")

    /**
     * Registration happens when the object is first accessed, so onResUpdate gets no events before
     * then.
     */
    init { EventBus.getDefault().register(this) }

    /**
     * An entry here takes the place of the config lookup in getLoadBundleJS, and it makes
     * checkUpdate return without invoking its callback.
     */
    val bundleCache = mutableMapOf<String,TalbelorRes>()

    /**
     * Throws if the startup key is null or the chosen file is null. Example: key 0 resolves to
     * getFallbackAssets(key) with isBuiltIn true, while key 7 resolves to the stored file at path.
     */
    private fun getBundleInfo(key:String):TalbelorRes{
        val fileStorageService = ServiceLocator.getService(IStorageService::class.java)
        val configService = ServiceLocator.getService(IConfigService::class.java)
        val latestResource = configService.getLatestResourceSync(key)
        val startupKey = latestResource.first
        val path = latestResource.second
        val md5 = latestResource.third
        val isBuiltIn = startupKey!! <= 0

        return TalbelorRes(
            startupKey.toString(),
            (if (isBuiltIn) configService.getFallbackAssets(key) else fileStorageService.file(
                path
            ))!!,isBuiltIn,md5)
    }

    override fun getLoadBundleJS(uri: String, callback: (JsBundle?, String?) -> Unit) {
        val mapKey = uri.getBusinessParam()
        if (mapKey==null) {
            val errMsg = "TalbelorBundleLoader > getLoadBundleJS fail: cant get business from scheme($uri)"
            logger.e(errMsg)
            callback.invoke(null,errMsg)
            return
        }
        // The lookup and file checks run in the app scope, and each callback is switched to
        // Dispatchers.Main.
        AppCoroutineScope.get().launch {
            // For example, business "mine" becomes "mine_bundle", which matches an entry in
            // bundleNames.
            val key = "${mapKey}_bundle"
            val resource = bundleCache[key]?:getBundleInfo(key)

            val indexJsFile = resource.path.getSubResource("index.android.js")
            val vendorJsFile = resource.path.getSubResource("vendor.android.js")
            if (!indexJsFile.hasContent()){
                val errMsg = "TalbelorBundleLoader > Index file not found for mapKey: $mapKey, path: ${indexJsFile.path}"
                logger.e(errMsg)
                withContext(Dispatchers.Main) {
                    callback.invoke(null,errMsg)
                }
                return@launch
            }
            if (!vendorJsFile.hasContent()){
                val errMsg = "TalbelorBundleLoader > vendor file not found for mapKey: $mapKey, path: ${vendorJsFile.path}"
                logger.e(errMsg)
                withContext(Dispatchers.Main) {
                    callback.invoke(null,errMsg)
                }
                return@launch
            }
            // Both files share the resource's isAssets flag, which is true only for built-in
            // assets.
            val bundle = JsBundle(resource.version.toString(), JsFile(indexJsFile.path,resource.isAssets),resource.md5,JsFile(vendorJsFile.path,resource.isAssets))
            EvvivoReporter.reportLaunchInfo(null,bundle,"TalbelorBundleLoader > getLoadBundleJS success mapKey: $mapKey, bundle: $bundle")
            withContext(Dispatchers.Main) {
                callback.invoke(bundle,null)
            }

        }
    }

    override fun checkUpdate(uri: String, oldBundle: JsBundle?, callback: (JsBundle?, String?) -> Unit) {
        val mapKey = uri.getBusinessParam()
        if (mapKey==null) {
            val errMsg = "TalbelorBundleLoader > checkUpdate fail: cant get business from scheme($uri)"
            logger.e(errMsg)
            callback.invoke(null,errMsg)
            return
        }
        val resKey = "${mapKey}_bundle"
        // The caller receives no callback at all in this case.
        if (bundleCache[resKey] != null){
            logger.i("force version, ignore")
            return
        }
        val fileStorageService = ServiceLocator.getService(IStorageService::class.java)
        val configService = ServiceLocator.getService(IConfigService::class.java)
        // The current resource is read synchronously here, and the latest one arrives
        // asynchronously below, so the two can be compared.
        val latestResource = configService.getResourceSync(resKey)
        val startupKey = latestResource.first
        val path = latestResource.second
        val md5 = latestResource.third

        // The callback runs only from this completion. If the task is invalid or the resource is
        // not newer, the caller is never called back.
        configService.getLatestResource(resKey){ isTaskValid, newPath, newVersion, newMd5->
            val jsFolder = fileStorageService.file(newPath)
            val newIndexJsFile = jsFolder.getSubResource("index.android.js")
            val newVendorJsFile = jsFolder.getSubResource("vendor.android.js")
            if (isTaskValid) {
                // Example: a current key of 3 against newVersion 5 with a new folder path passes
                // the version check; 5 against 5 does not.
                val curVersion = startupKey!!
                // only a newer bundle in another folder that is not already loaded counts as an update
                if (curVersion<newVersion && path != newPath && newIndexJsFile.path != oldBundle?.jsPath?.path){
                    if (!newIndexJsFile.hasContent()){
                        val errMsg = "TalbelorBundleLoader > Index file not found in update, path: ${newIndexJsFile.path}"
                        logger.e(errMsg)
                        callback.invoke(null,errMsg)
                    }else if (!newVendorJsFile.hasContent()){
                        val errMsg = "TalbelorBundleLoader > vendor file not found in update, path: ${newVendorJsFile.path}"
                        logger.e(errMsg)
                        callback.invoke(null,errMsg)
                    }else{
                        // The update is reported only after both files have been confirmed to have
                        // content.
                        ReporterHub.reportInfo(KModule.evvivo,"update", "TalbelorBundleLoader > remoteBundle: $newIndexJsFile[$newVersion], loadBundle: $oldBundle")
                        // Both the index and vendor files are always flagged false.
                        val newBundle = JsBundle(newVersion.toString(), JsFile(newIndexJsFile.path,false),newMd5, JsFile(newVendorJsFile.path,false))

                        callback.invoke(newBundle,null)
                    }
                }
            }
        }
    }

    override fun getFallbackLoader(): BundleLoader {
        return AssetsBundleLoader
    }

    /**
     * Each name is a resource key. On change, "mine_bundle" is posted as
     * BundleUpdateEvent("mine").
     */
    private val bundleNames = listOf("message_bundle","index_bundle","chosen_bundle","bbx_bundle","mine_bundle","prelook_bundle")

    /**
     * Requests each listed resource with no callback, so results are not observed here.
     */
    fun prefetchResources() {
        bundleNames.forEach { ServiceLocator.getService(IConfigService::class.java).getResource(it, null) }

    }

    /**
     * Runs on the main thread and ignores resource keys that are not in bundleNames.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResUpdate(event: ResChangeEvent) {
        val resKey = event.resKey
        if (bundleNames.contains(resKey)) {
            EventBus.getDefault().post(BundleUpdateEvent(resKey.removeSuffix("_bundle")))
        }
    }

}
