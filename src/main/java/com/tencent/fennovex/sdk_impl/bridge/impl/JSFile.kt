/*
 * Exposes two bridge calls that answer through a callback map built by JsResponse. chooseFile
 * launches a coroutine that suspends in pickFile until a PickFileCallback resumes it with the
 * chosen Uri or an exception. It then reads the file's name and size on the IO dispatcher and
 * returns the content as a data URI. getLocalImgData looks up a file in app session storage by id
 * and returns it Base64-encoded with its size, MIME type and pixel dimensions. Exceptions caught
 * in either call become responses with the fail code instead of propagating.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.widget.ActivityOnResultHelper
import app.common2.AppContext
import coroutine.AppCoroutineScope
import jsbridge.ErrorCodeSource
import jsbridge.JsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger3
import router2.ServiceLocator
import app.util5.ImageUtils
import app.util5.ZipUtils
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal object JSFile {

    @JvmStatic
    fun chooseFile(activity: Activity, callback: (Map<String, Any?>) -> Unit) {
        AppCoroutineScope.get().launch {
            val uri: Uri
            try {
                uri = pickFile(activity)
            } catch (ex: CancellationException) {
                callback(JsResponse.createResponse(ErrorCodeSource.cancelCode(), "cancel", ""))
                return@launch
            } catch (ex: IllegalStateException) {
                Logger3.error("chooseFile:>> pick file error: $ex")
                callback(JsResponse.createResponse(ErrorCodeSource.failCode(), "fail", "pick file error: $ex"))
                return@launch
            }
            // An IOException here does not abort the call: getFileInfo falls back to a null name
            // and size -1, which are then sent in a success response.
            val (fileName, fileSize) = withContext(Dispatchers.IO) { getFileInfo(uri) }
            // Only the data URI encoding is guarded here, so a read failure becomes a fail
            // response carrying the exception text.
            try {
                callback(
                    JsResponse.createResponse(
                        0,
                        "success",
                        mapOf(
                            "data" to ZipUtils.toDataUri(uri),
                            "name" to fileName,
                            "size" to fileSize
                        )
                    )
                )
            } catch (ex: IOException) {
                ex.printStackTrace()
                Logger3.error("chooseFile:>> get File info error: $ex")
                callback(JsResponse.createResponse(ErrorCodeSource.failCode(), "fail", "read file error: $ex"))
            }
        }
    }

    private fun getFileInfo(uri: Uri): Pair<String?, Long> {
        return try {
            ZipUtils.getFileInfo(uri)!!
        } catch (ex: IOException) {
            Logger3.error("chooseFile:>> get File info error: $ex")
            return null to -1L
        }
    }

    @JvmStatic
    fun getLocalImgData(localId: String, callback: (Map<String, Any?>) -> Unit) {
        AppCoroutineScope.get().launch {
            try {
                // The file is looked up by the id JS passed, and any exception from lookup,
                // decoding or encoding lands in the catch below.
                val fileHolder = ServiceLocator.get(IStorageService::class.java).readFromAppSessionStorage(localId)
                val file = fileHolder
                val localImgInfo = ImageUtils.getBitmapInfo(Uri.fromFile(file))
                if (file != null) {
                    callback(
                        JsResponse.createResponse(
                            0,
                            "success",
                            mapOf(
                                "fileData" to ZipUtils.toBase64(file),
                                "fileSize" to file.length(),
                                "MIME" to localImgInfo.mimeType,
                                "width" to localImgInfo.size.width,
                                "height" to localImgInfo.size.height
                            )
                        )
                    )
                    return@launch
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger3.error("read file error: $localId, $ex")
                callback(JsResponse.createResponse(ErrorCodeSource.failCode(), "fail", "read file error: $localId, $ex"))
            }
        }
    }

    private suspend fun pickFile(activity: Activity) = suspendCoroutine<Uri> {
        // Must equal the expectedRequestCode given to PickFileCallback, which ignores results for
        // any other code.
        val requestCode = 12
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        // EXTRA_INITIAL_URI exists only from API 26 (O), so older versions open the picker at its
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI,
                Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
            )
        }
        // Checking resolveActivity first resumes the continuation with an error right away,
        // instead of starting an intent that no activity handles while the caller waits.
        if (intent.resolveActivity(AppContext.getApplication().packageManager) == null) {
            it.resumeWithException(IllegalStateException("No Activity found to handle Intent { act=android.intent.action.GET_CONTENT cat=[android.intent.category.OPENABLE] (has extras) }"))
        } else {
            ActivityOnResultHelper.startActivityForResult(activity, intent, requestCode, PickFileCallback(requestCode, it))
        }
    }
}
