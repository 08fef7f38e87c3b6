/*
 * Shows a bottom-anchored, non-cancelable loading dialog while resources download, driven by the
 * loading scene callbacks. Construction posts the dialog build to the scene handler, and onStart,
 * onProgress and hide post startLoading, updateProgress and dismissDialog to that handler too, so
 * all dialog work goes through it. The dialog and alert fields are state shared with the confirm
 * listener. A confirm click dismisses the dialog and clears both fields, after which later start
 * and progress calls do nothing.
 */
package app.loading

import android.view.Gravity
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.BottomLoadingAlert
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import com.tencent.fennovex.wxmininprogram.loading.SceneAdaptor
import dialogconfig.DialogButtonHelper
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle
import json.JsonConverter
import log.Logger
import ui.dialog.ModelDialog

/**
 * 首次使用场景
 */
class FirstUseLoadingScene : SceneAdaptor() {

    private var dialog: ModelDialog? = null
    private var alert: BottomLoadingAlert? = null

    init {
        getHandler().post {
            initDialog()
        }
    }

    private fun buildDialog(): ModelDialog {
        val customAttrs = mapOf(
            "title" to "首次使用需加载工具箱资源",
            "content" to "加载完成解锁全部理财工具",
            "confirmBtn" to "稍后回来"
        )

        val config = DialogConfig().apply {
            setGravity(Gravity.BOTTOM)
            setCancelable(false)
        }

        val dialogContent =
            DialogStyle(JsonConverter().toJson(customAttrs))

        // Throws a NullPointerException if the tracker has no top activity when the posted build
        // runs.
        val topActivity = ActivityTracker2.getInstance().topActivity!!
        val dialog = ModelDialog(topActivity, config.dialogTheme)
        dialog.applyConfig(DialogModel.Context(topActivity), config)

        alert = BottomLoadingAlert(topActivity).also {
            // The listener keeps a reference to this scene so that a confirm click can clear the
            // scene's dialog and alert.
            val callback = DialogButtonHelper(ConfirmClickListener(dialog,this))
            callback.bindConfig(config)
            it.listener = callback
            it.made(config, dialogContent)
        }


        // alert was assigned just above, so this non-null assertion holds.
        dialog.setContentView(alert!!)

        return dialog
    }

    private class ConfirmClickListener(
        private val dialog: ModelDialog,
        private val scene: FirstUseLoadingScene
    ) : DialogButtonHelper.ButtonClickListener {
        override fun onButtonClick(id: String, tag: Any?) {
            // Only the "confirm" id is handled; clicks with any other id are ignored.
            when (id) {
                "confirm" -> {
                    Logger.info("confirm clicked")
                    dialog.dismiss()
                    // Once these fields are null, later updates and starts pass through safe calls
                    // and do nothing.
                    scene.dialog = null
                    scene.alert = null
                }
            }
        }
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    private fun updateProgress(loaded: Int, total: Int) {
        dialog?.let {
            // The dialog is shown on the first progress update even if startLoading never ran.
            if (!it.isShowing) {
                it.show()
            }

            // 仍有剩余时间时显示预计剩余秒数
            if (estimateSeconds(loaded, total) > 0) {
                alert?.setTip("预计还剩${estimateSeconds(loaded, total)}秒...")
            } else {
                // Reached when the estimate is zero or negative.
                alert?.setTip("下载完成，初始化...")
            }
        }
    }

    override fun onMessage(message: String) {
    }

    private fun startLoading() {
        dialog?.show()
        alert?.setTip("开始资源下载")
    }

    private fun initDialog() {
        dialog = buildDialog()
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * Posted to the handler, like the build, rather than touching the dialog in the caller's
     * context.
     */
    override fun onProgress(loaded: Int, currentBatchTotal: Int) {
        getHandler().post { updateProgress(loaded, currentBatchTotal) }
    }

    /**
     * The immediate flag is ignored, and dismissal is always posted.
     */
    override fun hide(immediate: Boolean) {
        getHandler().post { dismissDialog() }
    }

    override fun onStart() {
        getHandler().post { startLoading() }
    }
}
