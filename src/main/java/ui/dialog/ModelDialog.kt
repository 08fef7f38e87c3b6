/*
 * Dialog that takes its cancel behaviour, gravity, window flags and background from a
 * DialogConfig. Every setContentView overload stretches it to the screen width. applyConfig also
 * keeps the container context when it is an Activity, and releaseActivity clears it. applyWidth
 * sets the window width from DeviceInfo and then removes the window background.
 */
package ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.dialog2.BaseDialog
import app.deviceid.DeviceInfo
import dialogconfig.DialogConfig
import app.resource.DialogRes
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel

class ModelDialog(context: Context, themeResId: Int) : Dialog(context, themeResId), BaseDialog {

    companion object

    private var activity: Activity? = null
    private var tag: String = ""

    override fun releaseActivity() {
        activity = null
    }

    /**
     * A setContentView after this call removes the background resource set here, because
     * applyWidth clears the window background.
     */
    fun applyConfig(dialogContext: DialogModel.Context, config: DialogConfig) {
        // 基本配置
        setCancelable(config.cancelable)
        setCanceledOnTouchOutside(config.canceledOnTouchOutside)
        val window = window
        if (window != null) {
            val wlp = window.attributes
            wlp.gravity = config.gravity
            val thisFlags = window.attributes.flags
            // Flags are ORed into the existing ones, so a config can add flags but never clear one
            // already set.
            window.attributes.flags = thisFlags or (config.flags)
            window.setBackgroundDrawableResource(DialogRes.backgroundRes)
        }
        // A non-Activity container context leaves activity null.
        activity = dialogContext.containerContext as? Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        applyWidth()
    }

    override fun setTag(tag: String) {
        this.tag = tag
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        applyWidth()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        applyWidth()
    }

    private fun applyWidth() {
        val dialogWindow = window
        if (dialogWindow != null) {
            val params = dialogWindow.attributes
            params.width = DeviceInfo.getScreenWidth(context)
            // Assigning the attributes back makes the window apply the new width.
            dialogWindow.attributes = params
            clearAllDefaultAttribute()
        }
    }

    private fun clearAllDefaultAttribute() {
        val window = window ?: return
        window.setBackgroundDrawable(null) //去除Dialog默认背景
    }
}
