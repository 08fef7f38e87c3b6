/*
 * Implements a share action that saves an image named in the panel item's config to the system
 * gallery. shareDirectly reads the image source and the file extension. savePicture then asks for
 * storage permission and goes on only when every requested permission is granted. It chooses a
 * path by the source's prefix: inline data is loaded into a bitmap and written, while http and
 * file sources go straight to the URL saver. Both paths report through one shared handler that
 * logs the outcome and shows a toast.
 */
package com.tencent.fennovex.share.operater

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import app.permission.PermissionConfig
import app.system.ResultCallback
import app.toast.ToastHelper
import app.util5.ImageUtils
import app.util5.StatusCallback
import com.tencent.fennovex.basemodule.utils.ImageExt
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.widget.widget.permission.LCTPermission
import permissions.PermissionCallback
import logging.Logger3
import page.state.CallInvoker

/**
 *   图片保存本地操作
 */
class OperatorSavePic: ShareAction{
    /**
     * Nothing happens, and no feedback is shown, when the context is not an Activity, when
     * permission is denied or only partly granted, or when imgUrl is null.
     */
    private fun savePicture(context: Context?, imgUrl: String?, fileType: String) {
        //保存到本地，支持URL和Base64格式的图片
        if (context is Activity) {
            val lctPermission = LCTPermission()
            lctPermission.requestWithDesc(
                    context,
                    listOf(PermissionConfig.storagePermission, PermissionConfig.storagePermissionDup),
                    PermissionConfig.storageRationale,
                    object : PermissionCallback {
                        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {}
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (allGranted) {
                                if (imgUrl != null) {
                                    // The extension comes from the caller, for example fileType
                                    // png gives sample_lct_img_<millis>.png.
                                    val fileName = "sample_lct_img_" + System.currentTimeMillis() + "." + fileType
                                    
                                    // 公共的成功/失败回调处理函数
                                    val handleSaveResult: (Boolean, String, String) -> Unit = { success, successLog, errorLog ->
                                        if (success) {
                                            Logger3.info("OperatorSavePic: $successLog")
                                            ToastHelper.showSuccess("已保存至系统相册")
                                        } else {
                                            Logger3.error("OperatorSavePic: $errorLog")
                                            // The load-failure message passed below is the only
                                            // error text here containing the marker word. So a
                                            // bitmap that could not be produced gets the
                                            // generation toast, and every gallery write failure
                                            // gets the save toast.
                                            ToastHelper.showWarning(if (errorLog.contains("生成")) "图片生成失败" else "图片保存失败")
                                        }
                                    }
                                    
                                    when {
                                        // 判断是否为 base64 格式（不是 http/file 开头）
                                        !imgUrl.startsWith("http") && !imgUrl.startsWith("file") -> {
                                            // base64 格式：需要先加载为 bitmap，再转换为文件
                                            Logger3.info("OperatorSavePic: 保存Base64图片: ${imgUrl.take(50)}...")
                                            // Any source without an http or file prefix lands
                                            // here, such as a data URI; https also starts with
                                            // http and so goes to the URL branch.
                                            ImageUtils.loadImage(context, imgUrl, ResultCallback<Bitmap> { isSuccess, code, msg, bitmap ->
                                                if (isSuccess && bitmap != null) {
                                                    // A null file from the gallery writer counts as
                                                    // failure.
                                                    val file = ImageExt.saveBitmapToGallery(bitmap, context, fileName, null, 0)
                                                    handleSaveResult(file != null, "Base64图片保存成功", "Base64图片保存失败")
                                                } else {
                                                    handleSaveResult(false, "", "图片生成失败")
                                                }
                                            })
                                        }
                                        
                                        // URL 格式：保留元数据保存到本地
                                        else -> {
                                            Logger3.info("OperatorSavePic: 保存URL图片（保留元数据）: $imgUrl")
                                            ImageExt.saveImageUrlToGallery(imgUrl, context, fileName, null, object : StatusCallback {
                                                override fun onResult(code: Int, msg: String?) {
                                                    // A status code of 0 is the only value treated as
                                                    // success.
                                                    handleSaveResult(code == 0, "URL图片保存成功", "URL图片保存失败, code=$code, msg=$msg")
                                                }
                                            })
                                        }
                                    }
                                }
                            }
                        }
                    }
            )
        }
    }

    override fun shareDirectly(
            context: Context,
            item: SharePanelItem,
            invoker: CallInvoker?
    ) {
        // An empty config is logged and dropped before any permission prompt appears.
        if (item.config.isEmpty()) {
            Logger3.info("share error, args: ${item.config}")
            return
        }
        // A non-String imgUrl becomes null through the safe cast, so savePicture then does nothing
        // even after permission is granted.
        val imgUrl = item.config["imgUrl"] as? String
        // Unlike imgUrl, a fileType that is present must be a String, because this cast has no
        // safe fallback.
        val fileType = (item.config["fileType"] ?: "jpg") as String // 默认为jpg格式
        savePicture(context, imgUrl, fileType)
    }
}
