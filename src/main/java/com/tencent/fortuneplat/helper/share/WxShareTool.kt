/*
 * Sends share panel items to WeChat through the WX SDK service as webpages, mini programs or
 * images, each reading its fields from the item's config map. getShortLink can be awaited
 * beforehand to turn the configured link into a short link while a loading dialog shows.
 * getSceneFlag maps the timeline scene to 1 and every other scene to 0, and each share call passes
 * this flag. Loading the object also sets the bitmap compressor's memory ratio from config.
 */
package com.tencent.fortuneplat.helper.share

import android.content.Context
import app.lifecycle2.ActivityTracker2
import app.shortlink.ShortLinkClient
import app.wechat.BitmapCompressor
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService
import coroutine.AppCoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger3
import page.WidgetHost
import router2.ServiceLocator

object WxShareTool {
    /**
     * The config holds a percentage, so the default 20 becomes a ratio of 0.2 on BitmapCompressor.
     */
    init {
        //JPG 压缩率，配置值为百分比
        val compressRate = ServiceLocator.getService(
            IConfigService::class.java
        ).getInt("compressRateIfJPG", 20)
        BitmapCompressor.memoryRatio = compressRate / 100f
    }

    private fun getSceneFlag(item: SharePanelItem): Int {
        return when (item.shareScene()) {
            ShareScene.timeline -> 1
            else -> 0
        }
    }

    /**
     * Shows a loading dialog on the top activity, if there is one, while the link resolves. Only
     * when isNeedShortLink is Boolean true and link is non-empty is ShortLinkClient asked, with
     * stat_data and lctfrom added; the callback's shortLink is returned as given, whatever success
     * says. Otherwise the raw link, possibly null, is returned.
     */
    suspend fun getShortLink(item: SharePanelItem, statData: String): String? {
        val context = ActivityTracker2.getInstance().topActivity
        val loading = context?.let { KLoading(it) }
        loading?.show()
        val link = suspendCancellableCoroutine<String?> { cont ->
            //是否需要短链分享
            val isNeedShortLink = item.config["isNeedShortLink"] as? Boolean
            //分享链接
            val link = item.config["link"] as? String
            if (isNeedShortLink == true && link != null && link.isNotEmpty()) {
                val extraParams = mapOf(
                    "stat_data" to statData,
                    "lctfrom" to "share"
                )
                ShortLinkClient.fetchShortLink(link, extraParams) { success, shortLink ->
                    cont.resume(shortLink)
                }
            } else {
                cont.resume(link)
            }
        }
        loading?.dismiss()
        return link
    }

    fun shareLink(context: Context?, item: SharePanelItem) {
        // Runs on the app coroutine scope, so the call returns at once; an empty config is logged
        // and nothing is shared.
        AppCoroutineScope.scope.launch {
            if (item.config.isEmpty()) {
                Logger3.error("share error, args: ${item.config}")
                return@launch
            }

            // A missing or non-String title falls back to the default text; the other fields stay
            // null when missing.
            val title = item.config["title"] as? String ?: "示例应用"
            val desc = item.config["desc"] as? String
            val imgUrl = item.config["imgUrl"] as? String
            val link = item.config["link"] as? String
            val type = item.config["type"] as? String
            val dataUrl = item.config["dataUrl"] as? String

            ServiceLocator.getService(
                IWXSdkService::class.java
            ).share().shareWebpage(context, getSceneFlag(item), title, link, desc, imgUrl)
        }
    }

    fun shareMiniProgram(context: Context?, item: SharePanelItem) {
        if (item.config.isEmpty()) {
            Logger3.error("share error, args: ${item.config}")
            return
        }

        AppCoroutineScope.scope.launch {
            var imagePath: String? = null
            // Without a WidgetHost context the share is dropped silently, before any loading
            // dialog appears.
            val host = context as? WidgetHost ?: return@launch
            val loading = KLoading(context).apply { show() }

            imagePath = item.config["imgUrl"] as? String
            if (imagePath.isNullOrEmpty()) {
                //没有配置图片时使用当前页面截图
                imagePath = suspendCoroutine<String?> { cont ->
                    val callback = host.currentPageContext.callback
                    if (callback == null) {
                        cont.resume(null)
                        return@suspendCoroutine
                    }
                    callback.invokeCall(InvokeAction.SNAPSHOT, "", null) { snapshotPath ->
                        cont.resume("file://$snapshotPath")
                    }
                }
            }

            val title = item.config["title"] as? String ?: "示例应用"
            val desc = item.config["desc"] as? String
            val webpageUrl = item.config["webpageUrl"] as? String
            val userName = item.config["userName"] as? String
            val path = item.config["path"] as? String
            // Like disableForward, Boolean true and the string "true" count.
            val withShareTicket = item.config["withShareTicket"].toString() == "true"
            // Any value that is not an Int, including null, makes the cast throw, and the type
            // falls back to 0.
            val miniProgramType = try {
                item.config["miniprogramType"] as Int
            } catch (e: Exception) {
                0
            }
            val disableForward = item.config["disableForward"].toString() == "true"

            ServiceLocator.getService(IWXSdkService::class.java).share().shareMiniProgram(
                context, title, desc, imagePath, webpageUrl,
                userName, path, withShareTicket, miniProgramType,
                disableForward, getSceneFlag(item)
            )
            loading.dismiss()
        }
    }

    /**
     * Unlike the other two share methods this one runs synchronously; imgUrl is passed as is and
     * may be null.
     */
    fun shareImage(context: Context?, item: SharePanelItem) {
        if (item.config.isEmpty()) {
            Logger3.error("share error, args: ${item.config}")
            return
        }
        ServiceLocator.getService(IWXSdkService::class.java).share().shareImage(
            context, getSceneFlag(item), item.config["imgUrl"] as? String
        )
    }
}
