package com.tencent.fennovex.widget.widget.permission

import android.content.Context
import app.dialog.DialogHelper
import app.dialog.DialogResult
import com.tencent.fennovex.R
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import com.tencent.fennovex.widgetframework_impl.dialog.SheetIconMenu
import permissions.PermissionCallback
import permissions.PermissionUtils
import kotlinx.coroutines.launch
import logging.Logger3
import storage.Storage
import coroutine.AppCoroutineScope

//权限申请封装
class LCTPermission {
    /**
     * Each Triple is read as permission name, display name, icon resource.
     */
    companion object {
        // 记录每个权限已被申请过
        private fun saveRequestFlags(permissions: List<String>) {
            // Each key is "LCTPermission_" plus the permission string, always set to true.
            permissions.forEach { p ->
                Storage.get().putBoolean("LCTPermission_$p", true)
            }
        }
    }

    //使用方请自行通过toast或者业务弹窗说明下权限的用处
    fun request(
        context: Context,
        permissionInfos: List<Triple<String, String, Int>>,
        callback: PermissionCallback
    ) {
        // Passes no settingPage, so this overload never offers the settings prompt.
        requestFirst(context, permissionInfos, callback = callback)
    }

    /**
     * @param settingPage 权限被拒后引导去系统设置开启的权限，为空时不弹窗
     */
    fun requestFirst(
        context: Context,
        permissionInfos: List<Triple<String, String, Int>>,
        settingPage: List<String> = emptyList(),
        callback: PermissionCallback
    ) {
        // An empty list returns without invoking the callback at all.
        if (permissionInfos.isEmpty()) return
        val requestStrs = permissionInfos.map { it.first }
        // Flags are saved before the grant check, so a permission is marked as requested even when
        // it is already granted or the user declines the sheet.
        saveRequestFlags(requestStrs)
        // Display names are de-duplicated in first-seen order, so two permissions both labelled 位置
        // show once as 位置.
        val displayStrs = ArrayList(LinkedHashSet(permissionInfos.map { it.second }))
        if (!PermissionUtils.isGranted(context, requestStrs)) {
            PermissionUtils.requester(context)
                .permissions(requestStrs)
                .request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        Logger3.log("xxpermission onGranted: $all")
                        callback.onGranted(permissions, all)
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        Logger3.log("xxpermission onDenied never: $never")
                        // With the default empty settingPage, a denial goes straight to the
                        // callback with no settings prompt.
                        if (settingPage.isNotEmpty()) {
                            AppCoroutineScope.scope().launch {
                                val r = DialogHelper.showConfirm(
                                    context = context,
                                    title = "权限申请",
                                    context.getString(R.string.stringRes9, displayStrs.joinToString()),
                                    "取消",
                                    confirmText = "去开启",
                                    dismissOnBackPressed = false,
                                )
                                if (r is DialogResult.Ok) {
                                    PermissionUtils.openAppSettings(context, settingPage)
                                }
                            }
                        }
                        // Runs right away and does not wait for the settings dialog, since that
                        // dialog is only launched in a coroutine.
                        callback.onDenied(permissions, never)
                    }
                })
        } else {
            callback.onGranted(requestStrs, true)
        }
    }

    /**
     * @param desc 权限申请描述
     */
    fun request(
        context: Context,
        permissionInfos: List<Triple<String, String, Int>>,
        desc: String?,
        callback: PermissionCallback
    ) {
        if (permissionInfos.isEmpty()) return
        val requestStrs = permissionInfos.map { it.first }
        saveRequestFlags(requestStrs)
        val displayStrs = ArrayList(LinkedHashSet(permissionInfos.map { it.second }))
        val title = "申请${displayStrs.joinToString(",")}权限"
        if (!PermissionUtils.isGranted(context, requestStrs)) {
            var msg = context.getString(R.string.stringRes10, displayStrs.joinToString(","))
            if (!desc.isNullOrEmpty()) {
                // A non-empty desc is appended to the standard message after a full-width comma.
                msg = String.format("%s，%s", msg, desc)
            }
            SheetIconMenu(context)
                .setTitle(title)
                .setIconRes(permissionInfos[0].third)
                .setMessage(msg)
                .setLeftClicker(
                    BaseDialog.ActionButton(
                        context.getString(R.string.stringRes1),
                        object : BaseDialog.OnDialogClick {
                            override fun onClick() {
                                // Choosing the left button reports every permission as denied with
                                // never=false, without asking the system.
                                callback.onDenied(requestStrs, false)
                            }
                        })
                )
                .setRightClicker(
                    BaseDialog.ActionButton(
                        context.getString(R.string.stringRes2),
                        object : BaseDialog.OnDialogClick {
                            override fun onClick() {
                                PermissionUtils.requester(context)
                                    .permissions(requestStrs)
                                    .request(object : PermissionCallback {
                                        override fun onGranted(permissions: List<String>, all: Boolean) {
                                            Logger3.log("xxpermission onGranted: $all")
                                            callback.onGranted(permissions, all)
                                        }

                                        override fun onDenied(permissions: List<String>, never: Boolean) {
                                            Logger3.log("xxpermission onDenied never: $never")
                                            AppCoroutineScope.scope().launch {
                                                val r = DialogHelper.showConfirm(
                                                    context = context,
                                                    title = "权限申请",
                                                    context.getString(R.string.stringRes9, displayStrs.joinToString()),
                                                    "取消",
                                                    confirmText = "去开启",
                                                    dismissOnBackPressed = false,
                                                )
                                                if (r is DialogResult.Ok) {
                                                    // Opens settings for the permissions just denied,
                                                    // whereas requestFirst opens settings for its
                                                    // settingPage list.
                                                    PermissionUtils.openAppSettings(context, permissions)
                                                }
                                            }
                                            // Runs right away and does not wait for the settings
                                            // dialog, since that dialog is only launched in a
                                            // coroutine.
                                            callback.onDenied(permissions, never)
                                        }
                                    })
                            }

                        })
                )
                .show()
        } else {
            // If everything is already granted, no sheet is shown and all=true is reported.
            callback.onGranted(requestStrs, true)
        }
    }
    fun requestSingle(
        context: Context, permissionInfo: Triple<String, String, Int>,
        desc: String,
        callback: PermissionCallback
    ) {
        request(context, listOf(permissionInfo), desc, callback)
    }

}
