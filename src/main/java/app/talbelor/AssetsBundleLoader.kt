/*
 * Builds a JsBundle for a scheme from preset resources packaged in assets. The business name is
 * read from the scheme and used as the config key. The index and vendor scripts are then taken
 * from that key's fallback asset resource. Each load ends in the callback, with either a bundle
 * and a null message or a null bundle and an error message. Update checks are handed to
 * TalbelorBundleLoader.
 */
package app.talbelor

import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.pageentity_impl.evvivo.loaders.TalbelorBundleLoader
import evvivo.bundle.BundleLoader
import evvivo.bundle.EvvivoReporter
import evvivo.bundle.JsBundle
import evvivo.bundle.JsFile
import evvivo.bundle.getBusinessParam
import logging.LoggerFactory
import router2.ServiceLocator

/**
 * Loads Evvivo bundles from packaged assets; it has no fallback loader of its own, so failures go
 * straight to the callback.
 */
object AssetsBundleLoader : BundleLoader {
    private val logger = LoggerFactory.getLogger("AssetsBundleLoader")

    /**
     * Reads the config key "<mapKey>_bundle", so "shop" becomes "shop_bundle". error() throws
     * IllegalStateException when no fallback assets exist, and getLoadBundleJS turns that into a
     * null bundle.
     */
    private fun resolveBundle(mapKey:String):TalbelorRes{

        val configService = ServiceLocator.getService(IConfigService::class.java)

        val bundleKey = "${mapKey}_bundle"
        val (version,type,presetMd5) = configService.getPresetResourceSync(bundleKey)

        val fallbackAssets = configService.getFallbackAssets(bundleKey)
            ?: error("no fallback assets for $bundleKey")

        // isAssets is always true here, and a null version stays null.
        return TalbelorRes(version?.toString(), fallbackAssets, true, presetMd5)

    }

    override fun getLoadBundleJS(
        scheme: String,
        callback: (JsBundle?, String?) -> Unit
    ) {
        val business = scheme.getBusinessParam()
        if (business == null) {
            val msg = "AssetsBundleLoader > getLoadBundleJS fail: cant get business from scheme($scheme)"
            logger.error(msg)
            callback.invoke(null, msg)
            return
        }
        // Only IllegalStateException is caught here; other exceptions from the config service or
        // resource lookups reach the caller.
        val bundle = try {
            buildBundleInfo(business)
        } catch (e: IllegalStateException) {
            logger.error("AssetsBundleLoader > getLoadBundleJS fail: ${e.message}")
            null
        }
        // The launch report goes out before the callback, whether or not a bundle was built.
        EvvivoReporter.reportLaunchInfo(
            null, bundle,
            "AssetsBundleLoader > getLoadBundleJS success mapKey: $scheme, bundle: $bundle"
        )
        if (bundle != null) {
            callback.invoke(bundle, null)
        } else {
            val msg = "AssetsBundleLoader > getLoadBundleJS fail: loadBundleJS empty from scheme($scheme)"
            logger.error(msg)
            callback.invoke(null, msg)
        }
    }

    override fun getFallbackLoader(): BundleLoader? {
        return null
    }

    /**
     * Index and vendor scripts are sub-resources of the fallback asset resource, while version and
     * md5 come from the preset config.
     */
    fun buildBundleInfo(mapKey: String): JsBundle {
        val res = resolveBundle(mapKey)
        val indexRes = res.path.getSubResource("index.android.js")
        val vendorRes = res.path.getSubResource("vendor.android.js")
        return JsBundle(
            res.version,
            JsFile(indexRes.path, true), res.md5,
            JsFile(vendorRes.path, true)
        )

    }


    override fun checkUpdate(
        scheme: String,
        bundle: JsBundle?,
        callback: (JsBundle?, String?) -> Unit
    ) {
        val business = scheme.getBusinessParam()
        if (business == null) {
            val msg = "AssetsBundleLoader > checkUpdate fail: cant get business from scheme($scheme)"
            logger.error(msg)
            callback.invoke(null, msg)
            return
        }
        // Update checks go to TalbelorBundleLoader with the full scheme, but only once a business
        // name can be read from it.
        TalbelorBundleLoader.checkUpdate(scheme, bundle, callback)
    }
}
