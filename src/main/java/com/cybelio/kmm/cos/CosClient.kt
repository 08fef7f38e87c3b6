/*
 * Wraps COS SDK access for one bucket and region: it uploads byte arrays or files using the
 * temporary credentials in its config, and it submits stored images for content audit. The
 * services are built lazily on first use, so a missing region shows up as an
 * IllegalArgumentException from the first upload or audit, not from the constructor. Uploads go
 * through a TransferManager over the XML service and attach credentials to each request. Audits go
 * through a separate CI service that gets its credentials from SessionCredentialProvider.
 * Progress, results and transfer states arrive later through callbacks.
 */
package com.cybelio.kmm.cos

import android.content.Context
import com.tencent.cos.xml.CIService
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditRequest
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import logging.Logger2
import logging.LoggerFactory
import zn.CosSdkInitializer

class CosClient(
    val config: CosTempConfig,
    context: Any
) {
    private val logger: Logger2 by lazy { createLogger() }

    /**
     * The constructor accepts Any, but the value must be an Android Context, because this cast
     * runs at construction and throws ClassCastException otherwise.
     */
    private val context: Context = context as Context
    private val cosXmlService: CosXmlService by lazy { createCosXmlService(this) }
    /**
     * Builds cosXmlService as well, so the first upload creates both.
     */
    private val transferManager: TransferManager by lazy { createTransferManager(this) }
    private val ciService: CIService by lazy { createCiService(this) }

    private fun createCiService(client: CosClient): CIService {
        // The config holds credentials, so only non-secret fields are logged
        logger.d("Initializing COS CI SDK with config: region=${config.cos_region}, bucket=${config.cos_bucket_id}")
        val cosRegion = config.cos_region ?: ""
        if (cosRegion.isEmpty()) {
            val msg = "Initializing COS CI SDK with error: cosRegion is null or empty!!!"
            logger.d(msg)
            throw IllegalArgumentException(msg)
        }
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(cosRegion)
            .isHttps(true) // 使用 HTTPS 请求
            .builder()
        // Unlike the XML service, this service gets a credential provider that reads the client's
        // config.
        return CIService(client.context, serviceConfig, SessionCredentialProvider(client))
    }

    private fun createTransferManager(client: CosClient): TransferManager {
        val transferConfig = TransferConfig.Builder()
            .build()
        logger.d("Initializing COS TransferManager with config: $transferConfig")
        return TransferManager(client.cosXmlService, transferConfig)
    }

    private fun createCosXmlService(client: CosClient): CosXmlService {
        // The config holds credentials, so only non-secret fields are logged
        logger.d("Initializing COS SDK with config: region=${config.cos_region}, bucket=${config.cos_bucket_id}")
        val cosRegion = config.cos_region ?: ""
        if (cosRegion.isEmpty()) {
            val msg = "Initializing COS SDK with error: cosRegion is null or empty!!!"
            logger.d(msg)
            throw IllegalArgumentException(msg)
        }
        // Called before the XML service is constructed; the CI service path does not call it.
        CosSdkInitializer.init()
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(cosRegion)
            .isHttps(true) // 使用 HTTPS 请求
            .builder()
        return CosXmlService(client.context, serviceConfig)
    }

    private fun createLogger(): Logger2 = LoggerFactory.getLogger("COSSDK")

    @Throws(CosXmlClientException::class)
    private fun uploadObject(
        key: String,
        filePath: String?,
        data: ByteArray?,
        callback: ((Float) -> Unit)?,
        listener: ((Boolean, String?, String?) -> Unit)?
    ) {
        logger.d("upload object: key=$key, filePath=$filePath; byteSize=${data?.size}")
        val bucketId = config.cos_bucket_id
        // A non-null byte array takes precedence over filePath, so uploadBytes and uploadFile each
        // pass exactly one of the two.
        val requestObject = if (data != null) {
            PutObjectRequest(
                bucketId,
                key,
                data
            )
        } else {
            PutObjectRequest(
                bucketId,
                key,
                filePath
            )
        }.apply {
            // 不允许覆盖 true
            setRequestHeaders("x-cos-forbid-overwrite", "true", true)
        }
        // The XML service has no credential provider, so each upload carries the config's secret,
        // token and validity window directly.
        requestObject.credential = SessionQCloudCredentials(
            config.secret_id,
            config.secret_key,
            config.secret_token,
            config.start_time,
            config.expire_time
        )
        // The outcome is reported only through the listeners attached to the returned task below.
        val uploadTask = transferManager.upload(requestObject, null)

        uploadTask.setCosXmlProgressListener { complete, target ->
            reportProgress(callback, complete, target)
        }

        uploadTask.setCosXmlResultListener(UploadResultListener(listener))

        uploadTask.setTransferStateListener { state ->
            logTransferState(this, state)
        }
    }

    /**
     * 上传进度
     *
     * @param callback 上传回调
     * @param complete 已完成
     * @param target 目标
     */
    private fun reportProgress(
        callback: ((Float) -> Unit)?,
        complete: Long,
        target: Long
    ) {
        // For example, 512 of 2048 bytes gives 0.25. A target of 0 would divide to NaN or
        // infinity, so it reports 1 instead.
        val progress = if (target > 0) {
            complete.toFloat() / target.toFloat()
        } else {
            1f
        }
        callback?.invoke(progress)
    }

    private fun logTransferState(client: CosClient, state: TransferState) {
        client.logger.d("TransferState: $state")
    }

    /**
     * 上传字节数组
     *
     * @param key key
     * @param data 数据
     * @param callback 上传回调
     * @param listener 上传结果监听
     */
    @Throws(CosXmlClientException::class)
    fun uploadBytes(
        key: String,
        data: ByteArray,
        callback: ((Float) -> Unit)?,
        listener: ((Boolean, String?, String?) -> Unit)?
    ) = uploadObject(key, null, data, callback, listener)

    /**
     * 上传文件
     *
     * @param key key
     * @param filePath 文件路径
     * @param callback 上传回调
     * @param listener 上传结果监听
     */
    @Throws(CosXmlClientException::class)
    fun uploadFile(
        key: String,
        filePath: String,
        callback: ((Float) -> Unit)?,
        listener: ((Boolean, String?, String?) -> Unit)?
    ) = uploadObject(key, filePath, null, callback, listener)

    fun auditImages(keys: List<String>, callback: (Boolean, List<AuditResult>, String?) -> Unit) {
        // The bucket is checked before any request is built, so an empty id throws to the caller
        // instead of reaching the listener.
        val bucketId = config.cos_bucket_id ?: ""
        if (bucketId.isEmpty()) {
            throw IllegalArgumentException("cosBucketId is null or empty")
        }
        val request = PostImagesAuditRequest(config.cos_bucket_id).apply {
            // Each key, duplicates included, becomes one image input whose object and dataId are
            // both the key.
            keys.forEach {
                addImage(PostImagesAudit.ImagesAuditInput().apply {
                    `object` = it
                    dataId = it
                })
            }
        }
        // The first use here builds ciService, which throws if the config has no region.
        ciService.postImagesAuditAsync(request, AuditResultListener(callback))
    }

    /** Audits one stored image; the result names the key, with UNKNOWN when the service lists none. */
    fun auditImage(key: String, callback: (Boolean, AuditResult, String?) -> Unit) = auditImages(listOf(key)) { ok, results, msg ->
        callback(ok, results.firstOrNull() ?: AuditResult(key, "", Constants.AUDITING_RESULT.UNKNOWN), msg)
    }
}
