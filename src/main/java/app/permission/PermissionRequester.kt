/*
 * Explains in a bottom sheet why a set of permissions is needed, then runs the system request and
 * reports the outcome to a PermissionCallback. Both convenience methods funnel into
 * showRationaleAndRequest, which skips the sheet entirely when the permissions are already
 * granted. The sheet's left button reports denial through DenyClickListener. The right button
 * starts the real request through SettingsClickListener, which on denial also shows a dialog that
 * offers to open the app settings.
 */
package app.permission

import android.app.AlertDialog
import android.content.Context
import com.tencent.fennovex.widgetframework_impl.dialog.BaseSheetMenu
import com.tencent.fennovex.widgetframework_impl.dialog.SheetTitleMenu
import log.Logger
import permissions.PermissionCallback
import permissions.PermissionUtils

class PermissionRequester {

    /**
     * Reports denial with never set to false, because the user declined in the sheet before any
     * system prompt was shown.
     */
    class DenyClickListener(private val callback: PermissionCallback, private val list: List<String>) : BaseSheetMenu.ClickAction {

        override fun onClick() {
            callback.onDenied(list, false)
        }
    }

    companion object

    fun showRationaleAndRequest(
        context: Context,
        permissionPairs: List<Pair<String, String>>,
        tips: String?,
        callback: PermissionCallback
    ) {
        // Each pair holds a permission and its human-readable rationale, so both lists share the
        // same order.
        val permissions = permissionPairs.map { it.first }
        val rationales = permissionPairs.map { it.second }
        // Duplicates are removed only for the sheet text, so two permissions sharing the rationale
        // "storage" show it once; the settings listener still receives the full list.
        val distinctRationales = rationales.distinct()
        val needRequest = !PermissionUtils.isGranted(context, permissions)
        if (needRequest) {
            var message = context.getString(R.string.lc_permission_rationale_data, distinctRationales.joinToString())
            if (!tips.isNullOrEmpty()) {
                // A null or empty tip leaves the message unchanged; otherwise message "A" and tip
                // "B" become "A，B" with a full-width comma.
                message = String.format("%s，%s", message, tips)
            }
            SheetTitleMenu(context)
                .setTitle(context.getString(R.string.lc_permission_rationale))
                .setHtmlMessage(message)
                .setLeftClicker(
                    BaseSheetMenu.MenuButton(
                        context.getString(R.string.lc_permission_rationale_cancel),
                        DenyClickListener(callback, permissions)
                    )
                )
                .setRightClicker(
                    BaseSheetMenu.MenuButton(
                        context.getString(R.string.lc_permission_rationale_settings),
                        SettingsClickListener(context, permissions, callback, rationales)
                    )
                )
                .show()
        } else {
            // Nothing is shown in this branch; the callback hears at once that all permissions are
            // granted.
            callback.onGranted(permissions, true)
        }
    }

    /**
     * The description is passed through as the tip appended to the rationale text.
     */
    fun requestSinglePermission(context: Context, permission: Pair<String, String>, desc: String, callback: PermissionCallback) {
        showRationaleAndRequest(context, listOf(permission), desc, callback)
    }

    fun requestPermissionsPlain(context: Context, permissionPairs: List<Pair<String, String>>, callback: PermissionCallback) {
        showRationaleAndRequest(context, permissionPairs, null, callback)
    }

    internal class SettingsClickListener(private val context: Context, private val permissions: List<String>, private val callback: PermissionCallback, private val rationales: List<String>) :
        BaseSheetMenu.ClickAction {

        override fun onClick() {
            PermissionUtils.requester(context).permissions(permissions).request(object : PermissionCallback {

                // Shows a non-cancelable dialog listing every rationale, and its positive button
                // opens the app settings for the denied permissions.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    Logger.log("xxpermission onDenied never: $never")
                    AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.lc_permission_rationale))
                        .setMessage(context.getString(R.string.lc_permission_rationale_setting_data, rationales.joinToString()))
                        .setPositiveButton(context.getString(R.string.lc_permission_rationale_open_setting)) { _, _ ->
                            PermissionUtils.openAppSettings(context, permissions)
                        }
                        .setNegativeButton(context.getString(R.string.lc_cancel), null)
                        .setCancelable(false)
                        .show()
                    // Runs as soon as the dialog is shown, without waiting for the user's choice
                    // in it.
                    callback.onDenied(permissions, never)
                }

                override fun onGranted(permissions: List<String>, all: Boolean) {
                    Logger.log("xxpermission onGranted: $all")
                    callback.onGranted(permissions, all)
                }
            })
        }
    }
}
