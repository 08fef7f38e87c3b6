/*
 * Turns a page uri into a JsBundle by reading its business param and asking MapJsonManager for the
 * page script, then pairing that script with a vendor script named from the same uri. Every
 * outcome reaches the caller through one callback, either (bundle, null) or (null, message).
 * checkUpdate follows the same path, but passes MapJsonManager the old bundle's script path so it
 * can decide whether a newer bundle exists.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.loaders

import evvivo.bundle.BundleLoader
import evvivo.bundle.EvvivoReporter
import evvivo.bundle.JsBundle
import evvivo.bundle.JsFile
import evvivo.bundle.getBusinessParam
import com.tencent.fennovex.hippymanager.MapJsonManager
import logging.LoggerFactory
import app.talbelor.AssetsBundleLoader

/**
 * Resolves Evvivo bundles through MapJsonManager, keyed by the business param parsed from the page
 * uri.
 */
object MapJsonBundleLoader:BundleLoader {
    private val logger = LoggerFactory.getLogger("MapJsonBundleLoader")

    /**
     * Fails at once without calling MapJsonManager if the uri has no business param; otherwise the
     * result arrives from inside MapJsonManager's callback.
     */
    override fun getLoadBundleJS(uri: String, callback: (JsBundle?, String?) -> Unit) {
        val mapKey = uri.getBusinessParam()
        if (mapKey==null) {
            val errMsg = "MapJsonBundleLoader > getLoadBundleJS fail: cant get business from scheme($uri)"
            logger.e(errMsg)
            callback.invoke(null,errMsg)
            return
        }
        MapJsonManager.loadEvvivoPage(mapKey) { env, mapJson, isFullBundle, jsPath  ->
            val version = mapJson?.version
            val md5 = mapJson?.getBundleInfo(mapKey)?.second
            // The vendor name comes from the full uri, not from mapKey.
            val vendorJsPath = MapJsonManager.getVendorJsName(uri)
            if (jsPath.isEmpty()) {
                val errMsg = "MapJsonBundleLoader > jsPath is null for mapKey: $mapKey"
                logger.e(errMsg)
                callback.invoke(null,errMsg)
                return@loadEvvivoPage
            }
            if (vendorJsPath.isEmpty()) {
                val errMsg = "MapJsonBundleLoader > vendor is null for mapKey: $mapKey"
                logger.e(errMsg)
                callback.invoke(null,errMsg)
                return@loadEvvivoPage
            }
            // The page script keeps the isFullBundle flag reported by MapJsonManager; the vendor
            // script is always flagged true.
            val bundle = JsBundle(version, JsFile(jsPath,isFullBundle),md5,
                JsFile(vendorJsPath,true))
            EvvivoReporter.reportLaunchInfo(null,bundle,"MapJsonBundleLoader > getLoadBundleJS success mapKey: $mapKey, bundle: $bundle")
            callback.invoke(bundle,null)
        }
    }

    override fun checkUpdate(uri: String, oldBundle: JsBundle?, callback: (JsBundle?, String?) -> Unit,) {
        val mapKey = uri.getBusinessParam()
        // This is the old bundle's script path, not a business key; it is sent as "" when there is
        // no old bundle.
        val oldMapKey = oldBundle?.jsPath?.path
        if (mapKey==null){
            val errMsg = "MapJsonBundleLoader > checkUpdate fail: cant get business from scheme($uri)"
            logger.e(errMsg)
            callback.invoke(null,errMsg)
            return
        }
        MapJsonManager.checkUpdate(mapKey, oldMapKey.orEmpty()){ newMapKey,mapJsBundle->
            if (mapJsBundle==null) {
                val errMsg = "MapJsonBundleLoader > Null jsBundle returned from checkUpdate for mapKey: $mapKey [$newMapKey]"
                logger.e(errMsg)
                callback.invoke(null,errMsg)
                return@checkUpdate
            }
            // The new version string is newMapKey's text (null when newMapKey is null), and the
            // page script is flagged false.
            val newBundle = JsBundle(newMapKey?.toString(),JsFile(mapJsBundle.path,false),mapJsBundle.sign,
                JsFile(MapJsonManager.getVendorJsName(uri),true))
            callback.invoke(newBundle,null)
        }
    }

    override fun getFallbackLoader(): BundleLoader {
        return AssetsBundleLoader
    }
}
