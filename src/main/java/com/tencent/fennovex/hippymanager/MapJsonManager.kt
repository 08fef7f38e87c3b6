/*
 * Manages JSON page maps that point to downloadable JS bundles: a map stored as a string in the
 * key-value store, a map packaged in the app's assets, and a remote endpoint that can replace the
 * stored one. fetchRemoteMap queries the server with device and login parameters and saves the
 * reply only when its mapSign differs from the stored map's. getCurrentMap re-parses the stored
 * string under the class lock that the save also takes. getBundleSync prefers the stored map when
 * it is valid and not older than the asset map. getBundleAsync adds forced refresh, a map fetch
 * and a high-priority download on top of that, delivering results on the main dispatcher.
 */
package com.tencent.fennovex.hippymanager

import analytics.ReporterHub
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import com.cybelio.downloader.Priority
import com.cybelio.downloader.UrlDownloader
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.storage_impl.manager.AssetsFile
import app.common2.AppContext
import coroutine.AppCoroutineScope
import download.DownloadCallback
import env.BundleCallback
import app.env.EnvChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.LogUtil as LogUtils
import logging.LoggerFactory
import net.garrobex.HttpClientFacade
import net.garrobex.ResponseCallback
import router2.ServiceLocator
import app.state.AppState
import storage.ResultFactory
import app.system.StringFormatter
import util.UrlParser
import app.util5.ZipUtils
import java.io.File
import java.io.FileFilter
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Hashtable

object MapJsonManager {
    val mapFile = LoggerFactory.create("map.json")

    /**
     * Resolved on first access, so AppState.context must already be a Context by then; every
     * downloaded bundle is saved here as "<sign>.js".
     */
    val bundlePath: String by lazy { File((AppState.context as Context).filesDir, "evvivo").path }

    fun downloadBundle(url: String, sign: String, priority: Priority, listener: DownloadCallback?) {
        startBundleDownload(url, sign, priority, listener)
    }

    fun withMapJson(callback: (MapJson?) -> Unit) {
        invokeWithCurrentMap(callback)
    }

    fun batchDownloadBundles() {
        fetchRemoteMap { mapJson ->
            val validMap = mapJson ?: getCurrentMap()
            mapFile.i("evvivo batch download mapJson: $mapJson, valideMap: $validMap")
            validMap.contentMap?.let {
                for (k in it.keys) {
                    // Each contentMap value is cast to a Map, so a non-map entry throws and ends
                    // the loop; a missing url or sign key becomes the text "null" through string
                    // interpolation.
                    val map = it[k] as Map<*, *>
                    downloadBundle("${map["url"]}", "${map["sign"]}", Priority.LOW, object : DownloadCallback() {
                        override fun onError(status: Boolean, error: String) {
                            ReporterHub.reportInfo(KModule.evvivo, "bundle", "preload bundle error: $error")
                        }
                    })
                }
            }
        }
    }

    // Notifies the callback (and shows a toast) when the remote map holds a newer bundle than the given sign
    fun checkUpdate(mapKey: String, sign: String, callback: (Any?, MapJson.JsBundle?) -> Unit) {
        AppCoroutineScope.get().launch {
            // An unset "env_evvivo" defaults to "prod"; debug environments skip the check
            // entirely.
            val env: String = ResultFactory.FACTORY.get().getString("env_evvivo", "prod")!!
            if (EnvChecker.isDebugEnv(env)) {
                return@launch
            }
            val currentMap = getCurrentMap()
            val assetMap = loadAssetMap()

            val getBundle = currentMap.getRemoteBundle(mapKey)
            mapFile.i("evvivo reload getRemoteBundle: $getBundle")

            // Stops when the stored map is invalid, when its bundle path already equals the
            // caller's sign, or when it is older than the asset map. For example, stored version
            // 12 against asset version 15 gives -3, so nothing happens. A missing bundle has a
            // null path, which never equals sign, so the check continues.
            if (!currentMap.isValid || getBundle?.path == sign || compareMapVersion(currentMap, assetMap) < 0) {
                return@launch
            }

            // The toast and the callback run only in a debug config, and only on the main
            // dispatcher; the bundle argument may be null.
            if (AppState.config.isDebug) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        AppContext.application,
                        String.format("%s => %s有更新: %s", env, mapKey, getBundle?.path),
                        Toast.LENGTH_SHORT
                    ).show()
                    callback.invoke(currentMap.version, getBundle)
                }
            }
        }
    }

    fun clearBundleCache() {
        // Deletes only the files the stored map no longer references.
        listCachedBundleFiles()?.forEach {
            ZipUtils.delete(it)
        }
    }

    private fun startBundleDownload(url: String, sign: String, priority: Priority, listener: DownloadCallback?) {
        // The sign serves as both the file name and the MD5 handed to the downloader, which
        // matches the names listCachedBundleFiles builds. A null listener is replaced by an empty
        // callback.
        UrlDownloader.createBuilder(AppState.context as Context, "$sign.js")
            .setDirectory(this.bundlePath)
            .setMd5(sign)
            .setPriority(priority)
            .start(url, listener ?: object : DownloadCallback() {})
    }

    private fun loadAssetMap(): MapJson {
        // Reads jsbundle/map.json from the assets on every call; nothing is cached.
        val mapJsonStr = AssetsFile(AppState.context as Context)
            .readText("jsbundle/map.json").toString()
        return MapJson(true, mapJsonStr)
    }

    fun getBundleAsync(key: String, listener: BundleCallback, forceRemote: Boolean = false) {
        AppCoroutineScope.get().launch {
            // A refresh is forced when the caller asks for it or the remote config
            // "enableEvvivoForceUpdate" is exactly "1"; a missing value reads as "0".
            val isForceUpdate = forceRemote ||
                    "1" == ServiceLocator.get(IConfigService::class.java).getString("enableEvvivoForceUpdate", "0")

            mapFile.i("get bundle asyn: $key, forceRemote: $isForceUpdate")

            val bundle = getBundleSync(key)

            // Without force, any local result, whether from the stored map or the asset map, is
            // delivered at once.
            if (!isForceUpdate && bundle != null) {
                mapFile.i("load assert bundle: $key")
                withContext(Dispatchers.Main) {
                    listener.onSuccess(bundle.first, bundle.second)
                }
                return@launch
            }

            mapFile.i("load remote bundle download already: $key")
            // With force, a result whose map reports isAssert as false is still accepted, so only
            // asset-backed results go on to the network.
            if (bundle != null && !bundle.first.isAssert) {
                withContext(Dispatchers.Main) {
                    listener.onSuccess(bundle.first, bundle.second)
                }
                return@launch
            }

            mapFile.i("load bundle from remote by update map.json: $key")
            // Bridges the callback API; withMapJson answers with the stored map when it is valid,
            // otherwise after a remote fetch.
            val mapJson = suspendCoroutine<MapJson?> {
                withMapJson { k -> it.resume(k) }
            }
            // A null map means no new map arrived, so the local lookup is retried and an empty
            // message is sent if that also finds nothing.
            if (mapJson == null) {
                val localBundle = getBundleSync(key)
                withContext(Dispatchers.Main) {
                    if (localBundle == null)
                        listener.onFailure("")
                    else
                        listener.onSuccess(localBundle.first, localBundle.second)
                }
                return@launch
            }
            val getBundle = mapJson.getBundleInfo(key)
            if (getBundle == null) {
                withContext(Dispatchers.Main) {
                    listener.onFailure("getBundle is null")
                }
                return@launch
            }
            // The triple carries the map, the downloaded file path and the error text; each
            // callback shown sets either the path or the error.
            val triple = suspendCoroutine<Triple<MapJson?, String?, String?>> {
                downloadBundle(
                    getBundle.first,
                    getBundle.second,
                    Priority.HIGH,
                    object : DownloadCallback() {
                        override fun onError(status: Boolean, error: String) {
                            ReporterHub.reportInfo(KModule.evvivo, "bundle", "bundle error: $error")
                            it.resume(Triple(null, null, error))
                        }

                        override fun onSuccess(jsfile: File) {
                            it.resume(Triple(mapJson, jsfile.path, null))
                        }
                    })
            }
            // On a download error, a local bundle is still preferred over reporting the error
            // text.
            if (triple.third != null) {
                val localBundle = getBundleSync(key)
                withContext(Dispatchers.Main) {
                    if (localBundle == null)
                        listener.onFailure(triple.third!!)
                    else
                        listener.onSuccess(localBundle.first, localBundle.second)
                }
                return@launch
            }
            if (triple.first != null && triple.second != null) {
                withContext(Dispatchers.Main) {
                    listener.onSuccess(triple.first!!, triple.second!!)
                }
            }
        }
    }

    /**
     * A worked case: a stored version "15" against an asset version "12" gives 3, so the stored
     * map's bundle wins if it has the key. Otherwise, or with an invalid stored map, the asset map
     * is tried, and null comes back when neither holds the key.
     */
    suspend fun getBundleSync(key: String): Pair<MapJson, String>? {
        val currentMap = getCurrentMap()
        val assetMap = loadAssetMap()
        mapFile.i("remoteMap: ${currentMap.version}, assetMap: ${assetMap.version}")
        if (currentMap.isValid) {
            if (compareMapVersion(currentMap, assetMap) >= 0) {
                val getBundle = currentMap.getRemoteBundle(key)
                mapFile.i("remote bundle: $getBundle")
                if (getBundle != null) {
                    return Pair(currentMap, getBundle.path)
                }
            }
        }
        if (assetMap.isValid) {
            val getBundle = assetMap.getJsBundle(key)
            mapFile.i("asset bundle: $getBundle")
            if (getBundle != null) {
                return Pair(assetMap, getBundle.path)
            }
        }
        return null
    }

    fun loadEvvivoPage(mapKey: String, callback: (String, MapJson, Boolean, String) -> Unit) {
        val env = ResultFactory.FACTORY.get().getString("env_evvivo", "prod")
        // A null environment is treated as "prod".
        val env2 = env ?: "prod"
        getBundleAsync(mapKey, object : BundleCallback {
            override fun onSuccess(mapJson: MapJson, jsPath: String) {
                var targetMap = mapJson
                var targetPath = jsPath
                val bundle = mapJson.getBundleInfo(mapKey)
                // When the bundle's third element is anything other than "2.0.0", the asset map
                // becomes the target. The path comes from getJsBundle on the delivered map, and
                // jsPath is kept when that lookup returns null.
                if (bundle != null && "2.0.0" != bundle.third) {
                    targetMap = loadAssetMap()
                    val getBundle = mapJson.getJsBundle(mapKey)
                    if (getBundle != null) {
                        targetPath = getBundle.path
                    }
                }
                ReporterHub.reportInfo(
                    KModule.evvivo,
                    "lct.evvivo",
                    "key: $targetMap, jsPath: $targetPath"
                )
                callback.invoke(env2, targetMap, targetMap.isAssert, targetPath)
            }

            // On failure the page callback is never invoked; the error is only reported.
            override fun onFailure(msg: String) {
                ReporterHub.reportError(
                    KModule.evvivo,
                    "lct.evvivo",
                    "key: $mapKey, 页面加载失败: $msg"
                )
            }
        })
    }

    fun getBundleCacheSize(): Long {
        // Sums only unreferenced files; a null listing counts as 0.
        return (listCachedBundleFiles() ?: emptyList())
            .fold(0L) { acc, i -> acc + ZipUtils.getSize(i.path) }
    }

    // Bundle files in the cache directory that the current map no longer references
    private fun listCachedBundleFiles(): List<File>? {
        val dir = File(bundlePath)
        val currentMap = getCurrentMap()
        val contentList = currentMap.contentMap?.values
        // When the stored map has no contentMap, contentNames is null and the filter rejects every
        // file, so nothing is listed or deleted.
        val contentNames = contentList?.map { "${(it as Map<*, *>)["sign"]}.js" }
        // listFiles returns null when the directory does not exist, and that null passes through
        // to the callers.
        return dir.listFiles(FileFilter { file ->
            file.isFile && contentNames != null && !contentNames.contains(file.name)
        })?.toList()
    }

    /**
     * Parses the stored string anew on each call, falling back to "{}" when nothing is stored. The
     * lock object is the same class that fetchRemoteMap locks while writing.
     */
    fun getCurrentMap() = synchronized(this::class.java) {
        MapJson(false, ResultFactory.FACTORY.get().getString("key_current_map", "{}")!!)
    }

    /**
     * A valid stored map answers without any network call; otherwise the callback waits for the
     * fetch and may receive null.
     */
    private fun invokeWithCurrentMap(callback: (MapJson?) -> Unit) {
        val currentMap = MapJsonManager.getCurrentMap()
        if (currentMap.isValid) {
            callback.invoke(currentMap)
            return
        }
        fetchRemoteMap(callback)
    }

    fun getVendorJsName(scheme: String): String {
        val params = UrlParser.parseQuery(scheme)
        val vendor = params["vendor"] as String?
        var vendorName = if (scheme.startsWith("lct://voltron")) {
            "newVendorNative.ios.js"
        } else {
            "vendor.ios.js"
        }
        if (!TextUtils.isEmpty(vendor)) {
            vendorName = "$vendor.js"
        }
        LogUtils.log("schema: $scheme, vender: $vendorName")
        return vendorName
    }

    // Positive when mapJson1 has the higher version
    fun compareMapVersion(mapJson1: MapJson, mapJson2: MapJson): Int {
        // Versions that fail to parse count as 0, and a null version becomes the text "null" and
        // so also counts as 0. For example, "15" against "abc" gives 15.
        return StringFormatter.parseInt(mapJson1.version.toString(), 0) -
                StringFormatter.parseInt(mapJson2.version.toString(), 0)
    }

    private fun fetchRemoteMap(callback: (MapJson?) -> Unit) {
        val currentMap = getCurrentMap()
        val params: Hashtable<String, Any?> = Hashtable()
        params["platform"] = "android"
        params["app_ver"] = "3.7.5"
        params["program_type"] = "app"
        params["app_channel"] = "lct"
        params["sdVersion"] = "2.0.0"
        val cookieInfo = KCookieHelper.getCookieInfo()
        if (cookieInfo.isLoggedIn()) {
            params["uid"] = cookieInfo.getUserId()
        }
        if (currentMap.isValid) {
            // map_sign is sent only for a valid stored map, giving the server the client's current
            // sign.
            params["map_sign"] = currentMap.mapSign
        }
        params["app_env"] = "prod"
        try {
            // If encoding throws, os_ver is left out of the request.
            params["os_ver"] = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        HttpClientFacade.create().get(
            "https://pagemap.example/evvivo-api/get-pagemap",
            params.mapValues { "${it.value}" }, object : ResponseCallback {
                override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                    // Any non-negative code is treated as a reply; a negative code falls through
                    // to a null callback.
                    if (code >= 0) {
                        val json = MapJson(false, body)
                        // The body is saved only when it parses as valid and carries a new sign,
                        // and the save happens under the class lock before the callback receives
                        // the parsed map.
                        if (json.isValid && json.mapSign != currentMap.mapSign) {
                            ReporterHub.reportInfo(KModule.evvivo, "mapUpdate", body)
                            val mapJsonStr = body
                            synchronized(MapJsonManager::class.java) {
                                ResultFactory.FACTORY.get()
                                    .putString("key_current_map", mapJsonStr)
                            }
                            callback.invoke(json)
                            return
                        } else {
                            ReporterHub.reportInfo(KModule.evvivo, "mapNoUpdate", body)
                        }
                    }
                    callback.invoke(null)
                }
            })
    }
}
