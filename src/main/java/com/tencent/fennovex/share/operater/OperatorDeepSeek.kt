/*
 * Shares an image by uploading it to cloud object storage under the LLM scene, then opening a link
 * built from the uploaded file's URL. shareDirectly runs on a coroutine and shows a loading dialog
 * first. It then takes one of two paths: it either downloads the configured original image,
 * compresses it to JPEG and uploads the bytes, or it asks the current page for a snapshot path and
 * uploads that file. Callback-based APIs are bridged with suspendCoroutine, and every early exit
 * dismisses the loading dialog on the main thread.
 */
package com.tencent.fennovex.share.operater

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.cybelio.kmm.business.service.cos.CosConstants
import cos.CosFileService
import com.cybelio.kmm.kcos.CosResult
import cos.model.Options
import com.tencent.fennovex.EnvironmentManager
import app.system.ResultCallback
import app.util5.ImageUtils
import com.tencent.fennovex.helper.share.ShareConfig
import com.tencent.fennovex.page.InvokeAction
import page.WidgetHost
import page.state.CallInvoker
import router2.ServiceLocator
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import registry.ServiceRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import logging.LoggerFactory
import coroutine.AppCoroutineScope
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OperatorDeepSeek : ShareAction {
    val taglogger: Logger2 by lazy {
        LoggerFactory.getLogger("OperatorDeepSeek")
    }

    /**
     * Does nothing, and shows no loading dialog, unless context is a WidgetHost, because the
     * snapshot path needs the host's current page context.
     */
    override fun shareDirectly(context: Context, item: SharePanelItem, callback: CallInvoker?) {
        AppCoroutineScope.scope.launch {
            val host = if (context is WidgetHost) context else return@launch
            val loading = KLoading(context).apply { show() }
            val cosService = ServiceRegistry.instance.get("kmm/cosFileService") as CosFileService
            val formatUrl = item.config["origin_imgUrl"]?.toString()

            // Uploads the configured original image if there is one, otherwise a snapshot of the current page.
            val cosResult: CosResult? = if (!formatUrl.isNullOrEmpty()) {
                // The loader's callback supplies the bitmap, and a null result takes the elvis
                // branch, which dismisses the dialog and abandons the whole launch.
                val bitmap: Bitmap = suspendCoroutine<Bitmap?> { cont ->
                    ImageUtils.loadImage(context, formatUrl, ResultCallback<Bitmap> { _, _, _, data ->
                        cont.resume(data)
                    })
                } ?: run {
                    withContext(Dispatchers.Main) { loading.dismiss() }
                    return@launch
                }
                // Compression runs on the IO dispatcher, and a null byte array aborts the same way
                // a missing bitmap does.
                val bytes: ByteArray = withContext(Dispatchers.IO) {
                    ImageUtils.compressToFit(bitmap, -1L, Bitmap.CompressFormat.JPEG)
                } ?: run {
                    withContext(Dispatchers.Main) { loading.dismiss() }
                    return@launch
                }
                // The upload's completion callback resumes with its CosResult, but an exception
                // thrown by the call itself resumes with null, so the success check below fails
                // and only the dialog is dismissed. The file name carries epoch seconds.
                suspendCoroutine { cont ->
                    try {
                        (ServiceRegistry.instance.get("kmm/cosFileService") as CosFileService).uploadBytes(
                            CosConstants.SCENES.LLM,
                            "share_pic_${System.currentTimeMillis() / 1000}.jpg",
                            bytes,
                            Options(
                                full = true,
                                onProgressCb = { progress: Float -> },
                                onFileFinishCb = { _, _, _ -> },
                            ),
                        ) { cont.resume(it) }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        taglogger.e("getFilesImageUrl error: $ex")
                        cont.resume(null)
                    }
                }
            } else {
                val snapshotPath: String =
                    suspendCoroutine<String?> { cont ->
                        val titleBar = host.getCurrentPageContext().callback
                        // Resuming with null here makes the elvis below abort. The let after it is
                        // skipped because titleBar is null, so the continuation is resumed only
                        // once.
                        if (titleBar == null) cont.resume(null)
                        titleBar?.let {
                            it.invokeCall(InvokeAction.SNAPSHOT, "", null) {
                                // The snapshot result is stringified and treated as a local file
                                // path for uploadUrls.
                                cont.resume(it.toString())
                            }
                        }
                } ?: run {
                    withContext(Dispatchers.Main) { loading.dismiss() }
                    return@launch
                }
                suspendCoroutine { cont ->
                    try {
                        // This branch reuses the service fetched above and logs progress and
                        // per-file completion.
                        cosService.uploadUrls(
                            CosConstants.SCENES.LLM,
                            listOf(snapshotPath),
                            Options(
                                full = true,
                                onProgressCb = { progress: Float ->
                                    taglogger.d("onProgress: $progress") },
                                onFileFinishCb = { success, msg, request ->
                                    taglogger.d("onFileFinishCb: success[$success] msg[$msg] request[$request]")
                                },
                            ),
                        ) { cont.resume(it) }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        taglogger.e("getFilesImageUrl error: $ex")
                        cont.resume(null)
                    }
                }
            }
            taglogger.d("onResult: $cosResult")
            withContext(Dispatchers.Main) {
                // A null or failed result skips navigation, but the dialog is still dismissed
                // below.
                if (cosResult?.success == true) {
                    // Encoding lets the URL sit inside a query value. For example, "a b/c" becomes
                    // "a+b%2Fc".
                    val fileUrl = URLEncoder.encode(cosResult.data.first().url, "UTF-8")
                    // The literal "${key}" placeholder in the template is replaced by the encoded
                    // URL. For example, "x?u=${key}" becomes "x?u=a+b%2Fc". Navigation is skipped
                    // when ShareConfig or its config is null, or when normalizeUrl returns null.
                    ShareConfig.loadInstance()?.config?.optString("ds_link")
                        ?.let { linkTemplate ->
                            linkTemplate.replace("\${key}", fileUrl)
                                .let { EnvironmentManager.normalizeUrl(it) }?.let {
                                    // A context that is not an Activity is passed as null.
                                    ServiceLocator.get(
                                        ISchedulerService::class.java
                                    ).navigateTo(context as? Activity, it)
                                }
                        }
                }
                // Runs on the main thread after every upload attempt, whether it succeeded or not.
                loading.dismiss()
            }
        }
    }
}
