/*
 * Implements a share action that opens a configured link through the scheduler service, first
 * putting a locally saved copy of an image into the link when the link asks for one. All the work
 * runs in one coroutine. It reads the link and shows a loading dialog. It then loads the optional
 * image, writes it as PNG to the cache folder on the IO dispatcher and registers it in session
 * storage, and the returned path replaces the placeholder. Every exit after the dialog appears
 * dismisses it.
 */
package com.tencent.fennovex.share.operater

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import app.system.ResultCallback
import app.util5.ImageUtils
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import page.state.CallInvoker
import router2.ServiceLocator
import coroutine.AppCoroutineScope
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 *  跳转链接
 */
class OperatorLinkJump : ShareAction {

    override fun shareDirectly(context: Context, item: SharePanelItem, callback: CallInvoker?) {
        AppCoroutineScope.scope().launch {
            // A missing link ends the coroutine before the dialog is created, so there is nothing
            // to dismiss.
            val link = item.config["link"]?.toString() ?: return@launch
            val loading = KLoading(context)
            loading.show()
            // 含 ${localId} 占位符时，先保存原图获取 localId 再替换；原图地址为空时直接跳转原链接
            var finalLink = link
            // The dollar sign is escaped so this matches the literal text ${localId} instead of
            // interpolating a variable.
            if (link.contains("\${localId}")) {
                val originImgUrl = item.config["origin_imgUrl"]?.toString()
                if (!originImgUrl.isNullOrEmpty()) {
                    // 加载原图后写 PNG 到缓存目录，再存入会话存储
                    val bitmap = suspendCoroutine<Bitmap?> { cont ->
                        ImageUtils.loadImage(context, originImgUrl, object : ResultCallback<Bitmap> {
                            override fun onResult(isSuccess: Boolean, errorCode: Int, msg: String, result: Bitmap?) {
                                // The success flag is ignored, and a null result is handled as
                                // failure just below; suspendCoroutine allows only one resume, so
                                // the loader must call back exactly once.
                                cont.resume(result)
                            }
                        })
                    }
                    if (bitmap == null) {
                        loading.dismiss()
                        return@launch
                    }
                    val saved = withContext(Dispatchers.IO) {
                        val storage = ServiceLocator.get(IStorageService::class.java)
                        val cacheDir = storage.file(Folder.CACHE).path
                        // The name uses whole seconds, for example 12345678 ms gives
                        // share_pic_12345.png.
                        val outFile = "$cacheDir${File.separator}share_pic_${System.currentTimeMillis() / 1000}.png"
                        val stream = FileOutputStream(outFile)
                        try {
                            stream.use { out ->
                                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                                out.flush()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            bitmap.recycle()
                            return@withContext false
                        }
                        // The bitmap is recycled on both the success and failure paths, so nothing
                        // may use it after this block.
                        bitmap.recycle()
                        val localPath = storage.saveToAppSessionStorage(java.io.File(outFile))
                        if (localPath == null) {
                            return@withContext false
                        }
                        // The outer var is assigned inside the IO block and read after withContext
                        // returns, so navigation sees the replaced link.
                        finalLink = finalLink.replace("\${localId}", localPath)
                        true
                    }
                    if (!saved) {
                        loading.dismiss()
                        return@launch
                    }
                }
            }
            // A context that is not an Activity is passed on as null.
            val activity = context as? Activity
            ServiceLocator.get(ISchedulerService::class.java).navigateTo(activity, finalLink)
            loading.dismiss()
        }
    }

}
