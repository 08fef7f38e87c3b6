/*
 * Shares a panel item, using the system popup as the class comment says. A short link from
 * WxShareTool is used first and is passed to AppInstallChecker.installFromPath. If there is no
 * short link, the item's "imgUrl" image is loaded instead. On an IO coroutine the image is written
 * to a timestamped file under the cache's shared_images folder, and that file is then handed to
 * AppInstallChecker.shareFile back on the main scope. prepareShare and dispatchShare only defer to
 * the ShareAction defaults.
 */
package com.tencent.fennovex.share.operater

import android.content.Context
import android.graphics.Bitmap
import app.util5.AppInstallChecker
import app.util5.ImageUtils
import com.tencent.fortuneplat.helper.share.WxShareTool
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem
import kotlinx.coroutines.launch
import page.state.CallInvoker
import coroutine.AppCoroutineScope
import java.io.File

/**
 * 直接使用系统弹窗
 */

class OperatorSysShare : ShareAction {

    override fun shareDirectly(view: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        AppCoroutineScope.mainScope().launch {
            // The short link takes priority; the image path runs only when this is null or empty
            // and imgUrl is not.
            val shortUrl = WxShareTool.getShortLink(item, "")
            val imgUrl = item.config["imgUrl"] as? String
            if (!shortUrl.isNullOrEmpty()) {
                AppInstallChecker.installFromPath(view,shortUrl)
            } else if (!imgUrl.isNullOrEmpty()) {
                // The loader callback may fire more than once, and this flag limits the work to
                // the first delivery.
                var done = false
                ImageUtils.loadImage(view, imgUrl) { _, _, _, image ->
                    if (done) return@loadImage
                    done = true
                    AppCoroutineScope.ioScope().launch {
                        // 使用缓存目录存放分享图片
                        val file = File(view.cacheDir.path, "shared_images")
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // A millisecond timestamp gives each share a fresh name, so the exists
                        // check below is normally false.
                        val picFile = File(file, "share_img_${System.currentTimeMillis()}.jpg")
                        if (!picFile.exists()) {
                            picFile.createNewFile()
                        }
                        // With a null image, the empty file created above stays on disk and no
                        // share starts.
                        if (image != null) {
                            val stream = picFile.outputStream()
                            try {
                                stream.use {
                                    image.compress(Bitmap.CompressFormat.PNG, 100, it)
                                    it.flush()
                                    it.close()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            // This runs after the write attempt even when compress threw, and it
                            // switches to the main scope for the share call.
                            AppCoroutineScope.mainScope().launch {
                                AppInstallChecker.shareFile(
                                    view, "${view.packageName}.pic.provider", picFile.path
                                )
                            }
                            // The share uses the file path rather than the bitmap.
                            image.recycle()
                        }
                    }
                }
            }
        }
    }

    override fun prepareShare(item: SharePanelItem, callInvoker: CallInvoker?) {
        super.prepareShare(item, callInvoker)
    }

    override fun dispatchShare(view: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        super.dispatchShare(view, item, callInvoker)
    }

}
