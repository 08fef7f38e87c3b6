/*
 * Provides two developer log actions. reportBugly submits a diagnostic upload covering the last
 * seven days and only logs failures. shareXlog zips the XLOG storage folder into the app cache on
 * a background scope, then turns the zip into a content URI under this app's safecenter provider
 * authority and hands it to a share call. A null or missing zip ends the flow with no message.
 */
package com.tencent.fennovex.safecenter.dev

import android.content.Context
import com.cybelio.kmm.thread.KThread
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.tddiag.protocol.UploadListener
import diag.core.DiagnoseFacade
import diag.core.UploadParams
import log.Logger
import router2.ServiceLocator
import coroutine.AppCoroutineScope
import coroutine.ResultCallback
import app.util5.AppInstallChecker
import app.util5.ZipUtils
import java.io.File

object SafeLogHelper {

    @JvmStatic
    fun reportBugly() {
        val endTime = System.currentTimeMillis() / 1000
        // The range is in seconds: 7*24*60*60 = 604800, so an endTime of 1,000,000 gives a
        // beginTime of 395,200.
        val beginTime = endTime - 7 * 24 * 60 * 60
        val params = UploadParams("debug")
            .setTimeRange(beginTime, endTime)
            .setListener(object : UploadListener {
                override fun onStart() {
                }

                override fun onProgress(progress: Int) {

                }

                override fun onSuccess() {
                }

                // Only failure is reported, and only to the debug log; the other callbacks do
                // nothing.
                override fun onFailure(errorCode: Int) {
                    Logger.debug("reportBugly fail: $errorCode")
                }
            }, false)
        DiagnoseFacade.submitUpload(params)
    }

    @JvmStatic
    fun shareXlog(context: Context) {
        KThread.create(AppCoroutineScope.background()) {
            val path =
                ServiceLocator.get(IStorageService::class.java).file(Folder.XLOG).getPath()

            val targetFile = File(context.cacheDir, "xlog.zip")
            // The XLOG folder path must be non-null here; the zip goes to cacheDir/xlog.zip, and
            // that File becomes the task's result.
            ZipUtils.zipFolder(path!!, targetFile.absolutePath)
            targetFile
        }.configure(
            AppCoroutineScope.get(),
            object : ResultCallback<Any?> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSuccess(result: Any?) {
                    showFile(result as File?)
                }

                fun showFile(file: File?) {
                    if (file == null) {
                        return
                    }

                    Logger.debug("onSuccess: ${file.absolutePath}")
                    if (!file.exists()) {
                        return
                    }

                    // The authority must match the one this app's FileProvider is registered
                    // under, or getUriForFile throws.
                    val uri = androidx.core.content.FileProvider.getUriForFile(
                        context,
                        context.applicationContext.packageName + ".safecenter.provider",
                        file,
                    )
                    AppInstallChecker.shareFile(context, uri)
                }
            },
        ).start()
    }
}
