/*
 * Uploads byte arrays and local files to cloud object storage and can send uploaded images for
 * content audit, reporting each outcome to a callback as a CosResult. Each public call goes
 * through checkState. It launches a background coroutine, runs init under a mutex to fetch a
 * temporary key and build a client for that key's region, and then runs the operation with the
 * config and client captured there. Inside an operation, the SDK's callback-style upload and audit
 * calls become suspending steps through suspendCoroutine, so files go up one after another.
 * Progress and per-file completion callbacks from Options are posted to the main scope, while the
 * final callback runs on the background coroutine.
 */
package com.cybelio.kmm.business.service.cos

import analytics.ReporterHub
import app.file.buildFileName
import app.file.getExtension
import app.file.isAllowedExtension
import app.file.md5
import app.state.AppState
import com.cybelio.kmm.cos.AuditResult
import com.cybelio.kmm.cos.CosClient
import com.cybelio.kmm.cos.CosTempConfig
import com.cybelio.kmm.cos.Constants
import com.cybelio.kmm.kreporter.KModule
import coroutine.AppCoroutineScope
import cos.model.CosData
import cos.model.CosResult
import cos.model.CosServiceApi
import cos.model.Options
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import logging.Logger3
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class COSService() : CosServiceApi {

    /**
     * Holds the config from the latest init; any call's init overwrites it, so checkState reads it
     * only while holding initMutex.
     */
    private var config: CosTempConfig? = null
    /**
     * Clients are keyed by cos_region. Each successful init replaces the entry for its region, and
     * checkState looks the client up by the region of the config it has just read.
     */
    private val clients = mutableMapOf<String, CosClient?>()
    /**
     * Guards init together with the read of config and clients, so a call sees the pair that its
     * own init produced.
     */
    private val initMutex = Mutex()

    // 检查状态并执行操作
    private fun checkState(
        scenes: CosConstants.SCENES?,
        callback: (CosResult) -> Unit,
        block: suspend (CosClient, CosTempConfig) -> CosResult
    ) {
        // Returns at once and does the work in a background coroutine. init runs on every call, so
        // each operation requests the temporary key again before it uses a client.
        AppCoroutineScope.backgroundScope().launch {
            val locked = try {
                // The block runs only after the lock is released. A nested checkState started from
                // inside a block, as getFilesImageUrl does through getFilesUrl, therefore takes
                // the mutex without waiting on its caller.
                initMutex.withLock {
                    init(scenes)
                    val lockedConfig = config
                    Pair(lockedConfig, clients[lockedConfig?.cos_region])
                }
            } catch (e: Exception) {
                // init records a failure config and rethrows, so any exception from it ends up
                // here. The call then ends with code "-1", carrying the exception's message and
                // cause.
                callback(CosResult(false, "-1", "cos init fail: [${e.message}]${e.cause}"))
                return@launch
            }
            // Copied to locals under the lock because config and clients are shared and the init
            // of a concurrent call can replace them.
            val localConfig = locked.first
            val localClient = locked.second
            // Code "700" covers three cases: init got no config, the config reports failure, or no
            // client is stored for the config's region because init returned before storing one
            // and no earlier client exists for that region.
            if (localConfig == null || !localConfig.isSuccess() || localClient == null) {
                ReporterHub.reportError(KModule.cos, "checkState", "SDK初始化失败 config: [$localConfig]")
                callback(CosResult(false, "700", "SDK初始化失败"))
                return@launch
            }
            val result = try {
                // An exception from block becomes code "-1" with the exception message, or 未知异常
                // when the exception has no message. The callback still runs once on this path.
                block(localClient, localConfig)
            } catch (e: Exception) {
                ReporterHub.reportError(KModule.cos, "checkState", "config: [$localConfig] error: [$e]")
                CosResult(
                    false, "-1", e.message ?: "未知异常"
                )
            }
            callback(result)
        }
    }

    //上传内存到cos
    override fun uploadBytes(
        scenes: CosConstants.SCENES?,
        name: String,
        bytes: ByteArray,
        options: Options?,
        callback: (CosResult) -> Unit
    ) {
        checkState(scenes, callback) { client, config ->
            val usedOptions = options ?: Options()
            //文件名拼接时间戳
            val needTimestamp = usedOptions.needTimestamp
            //上传进度回调
            val onProgressCb = usedOptions.onProgressCb
            //上传完成回调
            val onFileFinishCb = usedOptions.onFileFinishCb
            try {
                // The stored name comes from the MD5 of name plus name's extension, so equal names
                // give the same hash part. buildFileName decides whether a timestamp is added.
                val fileName = buildFileName(needTimestamp, name.md5(), name.getExtension())
                // Suspends until the SDK's completion callback resumes the continuation. That
                // callback must fire only once, because resuming a continuation twice throws
                // IllegalStateException.
                val putResult = suspendCoroutine<Triple<Boolean, String?, String?>> { cont ->
                    client.uploadBytes("${config.path}/${fileName}", bytes,
                        { p: Float ->
                            val jd = p * 100
                            // The progress value p is scaled by 100 before it is logged and
                            // forwarded, so p = 0.25 is reported as 25.0.
                            Logger3.log("进度：$jd%")
                            // Progress and completion callbacks are launched on the main scope and
                            // not awaited, so they may run after the final callback.
                            AppCoroutineScope.mainScope().launch {
                                //切换主线程
                                onProgressCb?.invoke(jd)
                            }
                        }) { success: Boolean, error: String?, request: String? ->
                        val progressStr =
                            if (error == null) "完成" else "失败：$error"
                        Logger3.log("$fileName 上传$progressStr")
                        if (!success) {
                            ReporterHub.reportInfo(KModule.cos, "getBytesUrl", "上传失败: $fileName:[$error]")
                        }
                        AppCoroutineScope.mainScope().launch {
                            //切换主线程
                            onFileFinishCb?.invoke(success, error, request)
                        }
                        cont.resume(Triple(success, error, request))
                    }
                }
                val putRetStr = "getBytesUrl#putObject -> success[${putResult.first}] error[${putResult.second}] request[${putResult.third}]"
                Logger3.log(putRetStr)
                ReporterHub.reportInfo(KModule.cos, "getBytesUrl", putRetStr)
                // On success, the key is path/fileName and the URL is baseUrl followed directly by
                // fileName, with neither the path nor a slash added. For example, path "img" and
                // file name "ab.png" give key "img/ab.png" and URL baseUrl + "ab.png".
                return@checkState if (putResult.first) {
                    CosResult(
                        true, "0", "OK", listOf(
                            CosData(
                                "${config.path}/${fileName}",
                                config.baseUrl + fileName
                            )
                        )
                    )
                } else {
                    CosResult(false, "1000", "调用上传接口上传失败")
                }
            } catch (e: java.lang.Exception) {
                val logStr = "upload fail, error: [${e.message}]${e.cause}"
                Logger3.log(logStr)
                ReporterHub.reportError(KModule.cos, "getBytesUrl", logStr)
                // Both failure paths use code "1000". Here the message is the exception's message,
                // which may be null.
                return@checkState CosResult(false, "1000", e.message)
            }
        }
    }

    //上传图片文件目录到cos
    override fun getFilesImageUrl(
        scenes: CosConstants.SCENES?,
        files: List<String>,
        options: Options?,
        callback: (CosResult) -> Unit
    ) {
        //过滤图片文件
        val imageFiles = files.filter { isAllowedExtension(it) }
        // When no path has an allowed extension, the callback runs at once on the caller's thread
        // without init, and the message lists Constants.instance.imageExtensions as a JSON array.
        // Paths without an allowed extension are dropped from the upload without being reported.
        if (imageFiles.isEmpty()) {
            val msg =
                "上传的图片格式仅支持${Json.encodeToString(ListSerializer(String.serializer()), Constants.instance.imageExtensions)}"
            ReporterHub.reportInfo(KModule.cos, "getFilesImageUrl", "$msg $files")
            callback(CosResult(false, "-1", msg))
            return
        }
        // The config and client from this checkState serve only the audit. The upload itself goes
        // through getFilesUrl, which runs its own checkState and init.
        checkState(scenes, callback) { client, config ->
            val usedOptions = options ?: Options()
            val fullAudit = usedOptions.full

            //上传图片到cos 执行到此处时 config不可能为null
            val uploadResult = suspendCoroutine<CosResult> { cont ->
                getFilesUrl(scenes, imageFiles, options) { result ->
                    cont.resume(result)
                }
            }
            // A failed upload result is returned unchanged, including the init codes "-1" and
            // "700" from the nested call.
            if (!uploadResult.success) {
                val logStr = "getFilesImageUrl fail -> files[$files] result[$uploadResult]"
                Logger3.log(logStr)
                ReporterHub.reportInfo(KModule.cos, "getFilesImageUrl", logStr)
                return@checkState uploadResult
            } else {
                val uploadData = uploadResult.data
                //全量检测 上传完之后调用图片审核接口检测
                var result = uploadResult
                // The audit runs only when full is set and at least one file uploaded. Its input
                // is the object keys (path/fileName) that getFilesUrl returned.
                if (fullAudit && uploadData.isNullOrEmpty().not()) {
                    val uploadKeys = uploadData!!.map { it.key }
                    val requestResult = suspendCoroutine<Triple<Boolean, List<AuditResult>, String?>> {
                            cont ->
                        client.auditImages(uploadKeys) { success, result, msg ->
                            cont.resume(Triple(success, result, msg))
                        }
                    }
                    val requestRetStr = "getFilesImageUrl#requestImagesAudit -> success[${requestResult.first}] result[${requestResult.second}] msg[${requestResult.third}]"
                    Logger3.log(requestRetStr)
                    ReporterHub.reportInfo(KModule.cos, "getFilesImageUrl", requestRetStr)
                    // If the audit request fails, result stays the plain upload result, so the
                    // caller gets URLs without audit label or state.
                    if (requestResult.first) {
                        val auditingList = requestResult.second
                        Logger3.log("auditingList $auditingList")
                        val baseUrl = config.cos_domain
                        // Audit results replace the upload data, with label and state taken from
                        // the audit. Each URL is cos_domain + "/" + key, a different base from the
                        // baseUrl used by the upload. The return code, message and originData are
                        // kept from the upload result.
                        val datas = auditingList.map {
                            CosData(
                                it.key,
                                baseUrl + "/" + it.key,
                                it.label,
                                it.state
                            )
                        }
                        result =
                            CosResult(uploadResult.success, uploadResult.retCode, uploadResult.retMsg, datas, uploadResult.originData)
                    }
                }
                return@checkState result
            }
        }
    }

    //上传文件目录到cos
    fun getFilesUrl(
        scenes: CosConstants.SCENES?,
        files: List<String>,
        options: Options?,
        callback: (CosResult) -> Unit
    ) {
        checkState(scenes, callback) { client, config ->
            val usedOptions = options ?: Options()
            //文件名拼接时间戳
            val needTimestamp = usedOptions.needTimestamp
            //上传进度回调
            val onProgressCb = usedOptions.onProgressCb
            //上传完成回调
            var onFileFinishCb = usedOptions.onFileFinishCb
            try {
                // Names for all files are computed before any upload, in input order. newNamePair
                // and uploadResults share indexes, and the success filter below relies on that.
                val newNamePair = files.map { filePath ->
                    val fileName = buildFileName(
                        needTimestamp, filePath.md5(), filePath.getExtension()
                    )
                    Pair(fileName, filePath)
                }
                val uploadResults = mutableListOf<Triple<Boolean, String?, String?>>()
                //逐个上传文件
                newNamePair.forEach {
                    val fileName = it.first
                    val file = it.second

                    // Each upload waits for its completion before the next one starts, so files go
                    // up strictly one at a time on this coroutine.
                    val putResult = suspendCoroutine<Triple<Boolean, String?, String?>> { cont ->
                        client.uploadFile("${config.path}/${fileName}", file, { p: Float ->
                            val jd = p * 100
                            Logger3.log("进度：$jd%")
                            AppCoroutineScope.mainScope().launch {
                                //切换主线程
                                onProgressCb?.invoke(jd)
                            }
                        }) { success: Boolean, error: String?, request: String? ->
                            val progressStr = if (error == null) "完成" else "失败：$error"
                            Logger3.log("$fileName 上传$progressStr")
                            if (!success) {
                                ReporterHub.reportInfo(KModule.cos, "uploadFile", "上传失败: $fileName:[$error]")
                            }
                            AppCoroutineScope.mainScope().launch {
                                //切换主线程
                                onFileFinishCb?.invoke(success, error, request)
                            }
                            cont.resume(Triple(success, error, request))
                        }
                    }
                    uploadResults.add(putResult)
                }
                // Here a file counts as uploaded when its error is null, whatever its success flag
                // says; uploadBytes checks the flag instead.
                val filterSuccess = uploadResults.filter { it.second == null }
                val filterFailed = uploadResults.filter { it.second != null }
                Logger3.log(if (filterFailed.isNotEmpty()) "部分失败: $filterFailed" else "全部成功")
                //没有任何成功的上传
                if (filterSuccess.isEmpty()) {
                    ReporterHub.reportInfo(KModule.cos, "uploadFile", "上传失败 data:[$uploadResults]")
                    return@checkState CosResult(false, "1000", "调用上传接口上传失败")
                }
                //返回上传成功文件的路径
                val datas = newNamePair.filterIndexed { index, _ -> uploadResults[index].second == null }.map {
                    CosData("${config.path}/${it.first}", config.baseUrl + it.first)
                }
                return@checkState CosResult(true, "0", "OK", datas)
            } catch (e: java.lang.Exception) {
                val logStr = "upload fail, file[$files] error: [${e.message}]${e.cause}"
                Logger3.log(logStr)
                ReporterHub.reportError(KModule.cos, "getFilesUrl", logStr)
                return@checkState CosResult(false, "1000", e.message)
            }
        }
    }

    //初始化SDK
    suspend fun init(scenes: CosConstants.SCENES?) {
        try {
            // A null scenes falls back to COMMON. The fetched config replaces the shared one
            // before any check, so checkState later sees even a failed or incomplete config.
            config =
                getCosTempKey((scenes ?: CosConstants.SCENES.COMMON).value)
            val localConfig = config ?: return
            if (!localConfig.isSuccess()) return
            val secretId = localConfig.secret_id
            val secretKey = localConfig.secret_key
            val secretToken = localConfig.secret_token
            // Returning here keeps the config but stores no new client. What checkState does next
            // depends on whether an earlier client exists for that region.
            if (secretId.isNullOrEmpty() || secretKey.isNullOrEmpty() || secretToken.isNullOrEmpty()) {
                ReporterHub.reportError(
                    KModule.cos,
                    "init",
                    "secret_id or secret_key or secret_token is null or empty: [$localConfig]"
                )
                return
            }
            val cosRegion = localConfig.cos_region
            if (cosRegion.isNullOrEmpty()) {
                ReporterHub.reportError(KModule.cos, "init", "cos_region is null or empty: [$localConfig]")
                return
            }
            //实例化SDK
            clients[cosRegion] = CosClient(
                localConfig, AppState.context
            )
            ReporterHub.reportInfo(KModule.cos, "init", "cos init suc: [$localConfig]")
        } catch (e: java.lang.Exception) {
            val logStr = "cos init fail: [${e.message}]${e.cause}"
            ReporterHub.reportError(KModule.cos, "init", logStr)
            // The failure is stored as a config with code "-1" before rethrowing, so the shared
            // config no longer holds the previous value. checkState catches the rethrown
            // exception.
            config = CosTempConfig("-1", logStr)
            throw e
        }
    }
}
