/*
 * Implements UI actions for a JS bridge on top of one host Activity: a bottom action sheet, a
 * custom camera, and a full-screen photo previewer whose long press opens a share panel. The sheet
 * and camera entries take the request as a map and answer through the supplied ResultCallback with
 * a retcode/retmsg/data response. The previewer takes no callback. A lazily built lenient Json
 * decodes camera settings. A lazily built reporter records sheet views, clicks and closes tagged
 * with the popType. The nested callback classes handed to ShareHelper only log or ignore what they
 * receive.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.Target
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.preview.PhotoPreviewer
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.custom_camera.CameraConfig
import com.tencent.fennovex.custom_camera.CameraXLauncher
import com.tencent.fennovex.helper.share.ShareConfig
import com.tencent.fennovex.helper.share.ShareHelper
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.statistics.LctMTAReporter
import coroutine.AppCoroutineScope
import app.dialog4.ActionDialog
import app.dialog4.DialogResult
import page.state.CallInvoker
import jsbridge.ErrorCodeSource
import jsbridge.JsResponse
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger3
import org.json.JSONObject
import callbacks.ConfigHolder
import callbacks.ImageLoader
import previewer.ViewFactory
import router2.ServiceLocator
import callback.ShareCallback
import util.toLongOrDefault

/**
 * Every dialog, camera launch, navigation and Glide request is bound to this Activity, and hosts
 * that are not a FragmentActivity cannot open the camera.
 */
internal class JsUI(val context: Activity) {

    /**
     * Lenient decoding for bridge input: extra keys are ignored, and nulls or invalid values for
     * non-nullable fields fall back to their defaults instead of throwing.
     */
    private val json by lazy {
        Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
            explicitNulls = false
            encodeDefaults = true
        }
    }

    /**
     * The same reporter instance, with its fixed page path, serves every report call in this
     * object.
     */
    private val reporter by lazy { LctMTAReporter("/app/lct/pages/other") }

    /**
     * 底部弹框
     *
     */
    fun showBottomAlert(msg: Map<Any, Any?>, callback: jsbridge.ResultCallback) {
        // A missing popType becomes the string "null" through toString, and that value tags every
        // report made in this call.
        val popType = msg["popType"].toString()
        AppCoroutineScope.scope().launch {
            // The browse report records that the sheet and both of its buttons were shown, before
            // the dialog opens.
            reporter.withVParam1(popType).browse(
                "app_native.c-sheet-pop.all",
                "app_native.c-sheet-pop.twobtn_finish",
                "app_native.c-sheet-pop.twobtn_confirm"
            )
            // The whole request map, not just popType, is serialized and handed to the dialog as
            // its configuration.
            val data = JsonUtils.toJsonString(msg)
            // The result is handled inside the coroutine, so the callback fires only once the
            // dialog yields a result.
            when (val dialogResult =
                ActionDialog.showDialog(context, data, true)) {
                is DialogResult.DialogResultFail -> {
                    Logger3.info("dialog fail")
                    // A failure sends the bridge fail code with isOK "0". JS can tell it apart
                    // from the second button, which also sends isOK "0", only by retcode.
                    val ret = mapOf(
                        "retcode" to ErrorCodeSource.failCode(),
                        "retmsg" to "fail",
                        "data" to mapOf("isOK" to "0")
                    )
                    callback.invoke(ret)
                }

                is DialogResult.DialogResultCancel -> {
                    Logger3.info("dialog cancel")
                    reporter.withVParam1(popType).close("app_native.c-sheet-pop.close_btn")
                    // A dismissal is not an error: it sends retcode 0 with isOK "-1", the only
                    // path that yields "-1".
                    val ret = mapOf(
                        "retcode" to 0,
                        "retmsg" to "cancel",
                        "data" to mapOf("isOK" to "-1")
                    )
                    callback.invoke(ret)
                }
                is DialogResult.DialogResultClick -> {
                    Logger3.info("dialog click what: ${dialogResult.what}, msg: ${dialogResult.msg}")
                    // Code 0 is the confirm button and 1 the finish button, matching the click
                    // event ids reported for each.
                    when (dialogResult.what) {
                        0 -> {
                            reporter.withVParam1(popType).click("app_native.c-sheet-pop.twobtn_confirm")
                            val action = dialogResult.msg
                            // On confirm, a non-null msg is passed as a route to the scheduler
                            // service before answering. When msg is null, only the answer is sent.
                            action?.let {
                                ServiceLocator.get(ISchedulerService::class.java).navigateTo(context, it)
                            }
                            val ret = mapOf(
                                "retcode" to 0,
                                "retmsg" to "ok",
                                "data" to mapOf("isOK" to "1")
                            )
                            callback.invoke(ret)
                        }

                        1 -> {
                            reporter.withVParam1(popType).click("app_native.c-sheet-pop.twobtn_finish")
                            val ret = mapOf(
                                "retcode" to 0,
                                "retmsg" to "cancel",
                                "data" to mapOf("isOK" to "0")
                            )
                            callback.invoke(ret)
                        }

                        else -> {}
                    }

                }
            }
        }
    }


    /**
     * Decodes the request into a CameraConfig and starts the CameraX flow. Success forwards the
     * camera's string map with code 0, and each failure path answers with -1 and an empty data
     * string.
     */
    fun showCustomCamera(map: Map<Any, Any?>?, callback: jsbridge.ResultCallback) {
        if (map == null) {
            callback.invoke(
                JsResponse.createResponse(
                    -1, "showCustomCamera param error", ""
                )
            )
            return
        }
        Logger3.debug("showCustomCamera: $map")
        try {
            // The map is re-encoded to a JSON string so kotlinx can decode it into the typed
            // config.
            val jsonStr = JsonUtils.toJsonString(map)
            val config = json.decodeFromString<CameraConfig>(jsonStr)
            // 最大的Pic
            val maxSizeRemote = ServiceLocator.get(IConfigService::class.java)
                .getString("chooseImageBitmapMaxSize", 10.toString())
                .toLongOrDefault(10)

            // The request's own maxSize takes precedence. Otherwise the remote value (default 10)
            // is multiplied by 1024*1024, so 10 becomes 10485760. A missing key reaches
            // toLongOrDefault as the string "null".
            config.maxSize = map["maxSize"].toString().toLongOrDefault(maxSizeRemote * 1024 * 1024)
            // CameraXLauncher needs a FragmentActivity, so any other Activity gets an error answer
            // instead.
            if (context is FragmentActivity) {
                CameraXLauncher.builder(context)
                    .setCallback { stringMap ->
                        callback.invoke(
                            JsResponse.createResponse(
                                0, "success", stringMap
                            )
                        )
                    }
                    .setConfig(config)
                    .start()
            } else {
                callback.invoke(
                    JsResponse.createResponse(
                        -1,
                        "launch custom camera error",
                        ""
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception from encoding, decoding, config lookup or launch is reported to JS
            // with its message instead of propagating.
            callback.invoke(
                JsResponse.createResponse(
                    -1,
                    "parse config error: ${e.message}",
                    ""
                )
            )
        }
    }

    /**
     * Opens the picture-type share panel for one image URL. Its button and result callbacks are
     * the inert classes below, so the outcome never reaches JS.
     */
    private fun shareImage(context: Context, imageUrl: String) {
        val config = SharePanelConfig()
        config.title = "分享当前图片到"
        val shareHelper = ShareHelper(ButtonCallback())
        shareHelper.showSharePanelWithTemplate(
            context as Activity,
            ShareConfig.TYPE_PIC,
            link = null,
            imgUrl = imageUrl,
            config = config,
            callback = StringCallback()
        )
    }

    /**
     * Shows urls full-screen, starting at defaultIndex. The remote preview_big_pic flag is read
     * once per call and captured by the image loader.
     */
    fun showPhotoPreview(urls: List<String>, defaultIndex: Int) {
        val bigPic = ServiceLocator.get(IConfigService::class.java).getString("preview_big_pic", "false")
        PhotoPreviewer.with(context)
            .indicatorTextColor(Color.TRANSPARENT)
            .indicatorSelectedColor(Color.parseColor("#7F7F7F"))
            .indicatorNormalColor(Color.parseColor("#3F3F3F"))
            .backgroundFadeDuration(200)
            .imageLoader(object : ImageLoader {
                override fun load(position: Int, item: Any?, imageView: ImageView) {
                    // Each page loads its item, expected to be a URL string, with decoded
                    // resources cached on disk and with no downsampling, animation or placeholder.
                    val load = Glide
                        .with(context)
                        .load(item as String?)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .downsample(DownsampleStrategy.NONE)
                        .dontAnimate()
                        .placeholder(null)
                    // Only the exact string "true" enables SIZE_ORIGINAL, which loads the full
                    // pixel size instead of fitting the view.
                    if(bigPic == "true"){
                        load.override(Target.SIZE_ORIGINAL)
                    }
                    load.into(imageView)
                }
            })
            .sources(urls)
            .defaultShowPosition(defaultIndex)
            .animDuration(350)
            .swipeDownToClose(true)
            // 长按图片时分享该图片
            .onLongClickListener(object : ConfigHolder {
                override fun onItemLongClick(
                    position: Int,
                    customViewRoot: FrameLayout,
                    view: ImageView?
                ): Boolean {
                    // position indexes the same urls list passed to sources, so it picks the
                    // pressed image. Returning true consumes the long press.
                    shareImage(context, urls[position])
                    return true
                }
            })
            .build()
            .show(object : ViewFactory {
                override fun createView(rootView: Int): View {
                    // The previewer draws into the Activity's content view rather than into a
                    // separate window.
                    return context.window.decorView.findViewById<View>(android.R.id.content)!!
                }
            })
    }

    /**
     * 按钮的点击 回调
     */
    class ButtonCallback : CallInvoker {
        /**
         * Only the method name is logged; the action, params and callback are ignored.
         */
        override fun invokeCall(
            action: InvokeAction,
            methodName: String,
            params: JSONObject?,
            callback: callback.ResultCallback<*, *>?
        ) {
            Logger3.info("按钮点击callback: $methodName")
        }
    }

    /**
     * 分享结果回调，结果不做处理
     */
    class StringCallback : ShareCallback {
        override fun onResult(result: String) {
        }
    }
}
