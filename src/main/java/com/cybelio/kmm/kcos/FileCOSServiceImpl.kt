/*
 * Uploads files or Base64 bytes to object storage and runs image content audits, reporting each
 * outcome to a callback as a CosResult. Every public call goes through checkStateRun, which
 * fetches a temporary key for the scene, builds or replaces a client for that key's region under
 * initLock, and then runs the call's own block on a background coroutine. Callback-style client
 * calls are turned into suspensions with suspendCoroutine. Progress, per-file and final callbacks
 * are all posted to the Main dispatcher. The config and clientsByRegion fields are shared by every
 * call, and only the init-and-lookup step is serialized.
 */
package com.cybelio.kmm.kcos

import app.common2.AppContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import util.CosConfigUtil
import util.CosKeyUtil
import kmmsession.KmmSessionModule
import com.cybelio.kmm.business.service.cos.getCosTempKey
import com.cybelio.kmm.cos.AuditResult
import com.cybelio.kmm.cos.CosClient as ImeWatcherModern
import com.cybelio.kmm.cos.CosTempConfig

class FileCOSServiceImpl:KmmSessionModule {

    /**
     * Read once at construction; if it is null, checkStateRun fails every call at once without
     * launching anything.
     */
    private var appContext: Any? = null
    /**
     * Overwritten by each initSdk call and read straight after it inside initLock, so each request
     * sees the config that its own init produced.
     */
    private var config: CosTempConfig? = null
    /**
     * Holds one client per region; an entry is replaced each time an init passes all its checks.
     */
    private val clientsByRegion: MutableMap<String, ImeWatcherModern> = mutableMapOf()
    /**
     * Keeps concurrent calls from interleaving one call's initSdk with another call's read of
     * config and the map.
     */
    private val initLock = Mutex()

    constructor(){
        this.appContext = AppContext.getContext()
    }

    /**
     * An empty or unmatched scene id gives null, which initSdk treats as COMMON; for example ""
     * becomes null and then COMMON.
     */
    private fun parseScene(s: String): CosConstants.SCENES? {
        if (s.isEmpty()) return null
        return CosConstants.SCENES.values().firstOrNull { it.value == s }
    }

    /**
     * Fetches a fresh temporary key on every request; a missing credential or region returns
     * quietly, leaving config set but creating no new client.
     */
    private suspend fun initSdk(scene: CosConstants.SCENES?) {
        try {
            val scene = scene ?: CosConstants.SCENES.COMMON
            config = getCosTempKey(scene.value)
            val cfg = config ?: return
            if(!CosConfigUtil.isValid(cfg)) return
            if(cfg.secret_id.isNullOrEmpty()) return
            if(cfg.secret_key.isNullOrEmpty()) return
            if(cfg.secret_token.isNullOrEmpty()) return
            val region=cfg.cos_region?:return
            val ctx = appContext ?: error("COSService not initialized: call init() first")
            clientsByRegion[region] = ImeWatcherModern(cfg,ctx)
        }catch (e:Exception){
            // Records the failure in config and rethrows it, so checkStateRun reports retCode "-1"
            // with the exception message.
            config= CosTempConfig("-1",e.message)
            throw e
        }

    }

    /**
     * Validates state, initializes under the lock, runs block with the region's client and config,
     * and delivers exactly one CosResult on Main.
     */
    private fun checkStateRun(
        scene: CosConstants.SCENES?,
        callback: (CosResult) -> Unit,
        block: suspend (ImeWatcherModern, CosTempConfig) -> CosResult
    ) {
        if (appContext == null) {
            callback(CosResult(
                success = false,
                retCode = "-1",
                retMsg = "COSService not initialized",
            )); return
        }
        // Work runs on Default; every callback below switches back to Main before it is invoked.
        GlobalScope.launch(Dispatchers.Default) {
            val (cfg, client) = try {
                // The lock covers only init and lookup, and block runs after it is released, so a
                // block that starts another call (as getFilesImageUrl does) can take the lock
                // again.
                initLock.withLock {
                    initSdk(scene)
                    val c = config
                    Pair(c, clientsByRegion[c?.cos_region])
                }
            }catch (e:Exception){
                withContext(Dispatchers.Main) {
                    callback(CosResult(
                        success = false,
                        retCode = "-1",
                        retMsg = e.message,
                    ))
                }
                return@launch
            }
            // A missing or invalid config, or no client for the region, is reported as code "700".
            if (cfg==null||!CosConfigUtil.isValid(cfg) ||client == null) {
                withContext(Dispatchers.Main) {
                    callback(CosResult(
                        success = false,
                        retCode = "700",
                        retMsg = "SDK初始化失败",
                    ))
                }
                return@launch
            }
            // Any exception thrown by block becomes a "-1" result instead of ending the coroutine
            // without a callback.
            val result = try {
                block(client, cfg)
            } catch (e: Exception) {
                CosResult(
                    success = false,
                    retCode = "-1",
                    retMsg = e.message ?: "未知异常"
                )
            }
            withContext(Dispatchers.Main) { callback(result) }
        }
    }

    override fun getImageAuditing(sceneId: String, key: String, options: Options, callback: (CosResult) -> Unit) {
        checkStateRun(parseScene(sceneId), callback) { client,cfg ->
            try {
                // The coroutine stays suspended until auditImage calls back, and then it resumes
                // with its three values.
                val triple = suspendCoroutine<Triple<Boolean, AuditResult, String?>> { cont ->
                    client.auditImage(key) { ok, r, msg -> cont.resume(Triple(ok, r, msg)) }
                }
                if (triple.first) {
                    CosResult(
                        success = true, retCode = "0", retMsg = "OK",
                        data = listOf(CosItemResult(
                            key=key,
                            url = CosConfigUtil.baseUrl(cfg) + key,
                            lable = triple.second.label,
                            auditState = triple.second.category.name
                        ))
                    )
                } else {
                    CosResult(
                        success = false, retCode = "-1", retMsg = triple.third ?: "上传的图片审核异常，比如接口调用失败或者超时等异常情况"
                    )
                }
            } catch (e: Exception) {
                CosResult(false, "-1", e.message ?: "上传的图片审核异常，比如接口调用失败或者超时等异常情况")
            }
        }
    }

    @OptIn(ExperimentalEncodingApi::class)
    override fun getBytesUrl(sceneId: String, name: String, bytes: String, options: Options, onProgressCb: (Float) -> Unit, onFileFinishCb: (Boolean, String?, String?) -> Unit, callback: (CosResult) -> Unit) {
        // Decoding runs on the caller's thread before any SDK work, so bad Base64 is reported
        // through callback synchronously.
        val bs = try {
            Base64.Default.decode(bytes)
        } catch (e: Exception) {
            callback(CosResult(false, "-1", "Base64 decode: ${e.message}"))
            return
        }
        checkStateRun(parseScene(sceneId), callback) { client,cfg ->
            try {
                // The key comes from the timestamp option, the name's suffix and the name; the
                // object is stored under cfg.path plus "/" plus that key.
                val key = CosKeyUtil.buildKey(options.needTimestamp, CosKeyUtil.suffix(name), name)
                val triple = suspendCoroutine<Triple<Boolean, String?, String?>> { cont ->
                    client.uploadBytes(cfg.path + "/" + key, bs,
                        { p -> GlobalScope.launch(Dispatchers.Main) { onProgressCb(p) } },
                        { ok, url, err ->
                            GlobalScope.launch(Dispatchers.Main) { onFileFinishCb(ok, url ?: "", err ?: "") }
                            // The finish callback is posted to Main, and the suspended upload
                            // resumes at once with the raw values.
                            cont.resume(Triple(ok, url, err))
                        }
                    )
                }
                if (triple.first) {
                    // The item key carries the cfg.path prefix, while the URL is baseUrl plus the
                    // bare key.
                    CosResult(
                        true, "0", "OK",
                        listOf(CosItemResult(cfg.path + "/" + key, CosConfigUtil.baseUrl(cfg) + key))
                    )
                } else {
                    CosResult(
                        false, "1000", triple.second ?: "调用上传接口上传失败"
                    )
                }
            } catch (e: Exception) {
                CosResult(false, "1000", e.message)
            }
        }
    }

    fun getFilesUrl(sceneId: String, files: Array<String>, options: Options, onProgressCb: (Float) -> Unit, onFileFinishCb: (Boolean, String?, String?) -> Unit, callback: (CosResult) -> Unit) {
        checkStateRun(parseScene(sceneId), callback) { client,cfg ->
            try {
                // Each pair keeps the original name, which is passed to uploadFile as the source,
                // next to a key built from its base name.
                val pairs = files.map { name -> Pair(CosKeyUtil.buildKey(options.needTimestamp, CosKeyUtil.suffix(name), CosKeyUtil.baseName(name)), name) }
                val results = mutableListOf<Triple<Boolean, String?, String?>>()
                // Files upload one after another; the next upload starts only after the previous
                // finish callback resumes the loop.
                for ((key, name) in pairs) {
                    val triple = suspendCoroutine<Triple<Boolean, String?, String?>> { cont ->
                        client.uploadFile(cfg.path + "/" + key, name,
                            { p -> GlobalScope.launch(Dispatchers.Main) { onProgressCb(p) } },
                            { ok, url, err ->
                                GlobalScope.launch(Dispatchers.Main) { onFileFinishCb(ok, url ?: "", err ?: "") }
                                cont.resume(Triple(ok, url, err))
                            }
                        )
                    }
                    results.add(triple)
                }
                // A single success is enough and items are listed for every file; for example,
                // with three files and one success the result is "0" with three items.
                if (results.any { it.first }) {
                    CosResult(true, "0", "OK", pairs.map { (key, _) -> CosItemResult(cfg.path + "/" + key, CosConfigUtil.baseUrl(cfg) + key) })
                } else {
                    CosResult(false, "1000", "调用上传接口上传失败")
                }
            } catch (e: Exception) {
                CosResult(false, "1000", e.message)
            }
        }
    }

    override fun getImagesAuditing(sceneId: String, keys: Array<String>, options: Options, callback: (CosResult) -> Unit) {
        val list = keys.asList()
        // An empty key list is rejected synchronously, before any init or network work.
        if (list.isEmpty()) {
            callback(CosResult(false, "-1", "无审核素材")); return
        }
        checkStateRun(parseScene(sceneId), callback) { client,cfg ->
            try {
                val triple = suspendCoroutine<Triple<Boolean, List<AuditResult>, String?>> { cont ->
                    client.auditImages(list) { ok, r, msg -> cont.resume(Triple(ok, r, msg)) }
                }
                if (triple.first) {
                    CosResult(true, "0", "OK",
                        triple.second.map { ar -> CosItemResult(ar.key, CosConfigUtil.baseUrl(cfg) + ar.key, ar.label, ar.category.name) }
                    )
                } else {
                    CosResult(false, "-1", triple.third ?: "上传的图片审核异常，比如接口调用失败或者超时等异常情况")
                }
            } catch (e: Exception) {
                CosResult(false, "-1", e.message ?: "上传的图片审核异常，比如接口调用失败或者超时等异常情况")
            }
        }
    }

    override fun getFilesImageUrl(sceneId: String, files: Array<String>, options: Options, onProgressCb: (Float) -> Unit, onFileFinishCb: (Boolean, String?, String?) -> Unit, callback: (CosResult) -> Unit) {

        // Passes when at least one file is an image, so ["a.jpg","b.txt"] continues and uploads
        // both files.
        if (!files.any { CosKeyUtil.isImage(it) }) {
            val list=CosConstants.imageExtensions
            val s= "上传的图片格式仅支持${Json.encodeToString(list)}"
            callback(CosResult(false,"-1",s))
            return
        }

        checkStateRun(parseScene(sceneId), callback) { client,cfg ->
            val l1 = suspendCoroutine<CosResult> { cont ->getFilesUrl(sceneId, files, options, onProgressCb, onFileFinishCb) { cont.resume(it) } }
            // The upload result is returned unchanged if it failed, if full auditing is off, or if
            // it has no items.
            if (!l1.success || !options.full || l1.data.isEmpty()) return@checkStateRun l1
            // Takes the first component of each item, the path-prefixed key, so the audit sees the
            // stored object names.
            val keys = l1.data.map { (key) -> key }
            val triple = suspendCoroutine<Triple<Boolean, List<AuditResult>, String?>> { cont ->
                client.auditImages(keys) { ok, result, msg -> cont.resume(Triple(ok, result, msg)) }
            }
            // After a successful audit, URLs are rebuilt from cos_domain; a failed audit falls
            // back to the upload result.
            if (triple.first) {
                CosResult(true, l1.retCode, l1.retMsg,
                    triple.second.map { ar -> CosItemResult(ar.key, cfg.cos_domain + "/" + ar.key, ar.label, ar.category.name) }
                )
            } else l1
        }
    }
}
