/*
 * Shows a bottom-anchored, non-cancelable loading dialog on the current top activity for one
 * scene. Creating, showing and dismissing the dialog are each posted to mHandler rather than run
 * on the calling thread. reset shows the dialog and sets a download tip, and setVisible dismisses
 * it whatever flag it gets. The texts are fixed when sceneKey is "bbx" and come from sceneBean
 * otherwise. The confirm button dismisses the dialog and clears both references, so later reset
 * and setVisible calls do nothing and isLoading returns false.
 */
package app.loading

import android.view.Gravity
import com.cybelio.kmm.kjson.JsonUtils
import com.tencent.fortuneplat.widgetframework_impl.dialogv2.factory.product.BottomLoadingAlert
import com.tencent.fortuneplat.widgetframework_impl.dialogv2.model.DialogModel
import com.tencent.fennovex.wxmininprogram.loading.SceneAdaptor
import dialogs.DialogButtonHelper
import dialogs.DialogConfig
import dialogs.DialogStyle
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import ui.dialog.ModelDialog

class BottomLoadingScene (private val sceneKey : String, private val sceneBean : SceneBean): SceneAdaptor() {

    private var dialog : ModelDialog? = null;
    private var loadingAlert : BottomLoadingAlert? = null;

    override fun setVisible(visible: Boolean) {
        mHandler.post { dismissDialog() }
    }

    /**
     * 外部回调（boolean）：判断是否正在加载
     */
    override fun isLoading(): Boolean {
        // Only a dialog that was created and is showing counts as loading; with no top activity,
        // or after confirm, this is false.
        return dialog != null && dialog?.isShowing() == true
    }

    override fun showMessage(message: String) {
    }

    override fun reset() {
        mHandler.post { showDialog() }
    }

    init {
        mHandler.post { initDialog() }
    }

    private fun createDialog(): ModelDialog? {
        val map = if(sceneKey == "bbx") {
            mapOf(
            Pair("title", "首次使用需加载工具箱资源"),
            Pair("content", "加载完成解锁全部理财工具"),
            Pair("confirmBtn", "稍后回来"),
            )
        } else {
            mapOf(
            Pair("title", sceneBean.title()),
            Pair("content", sceneBean.content()),
            Pair("confirmBtn", sceneBean.confirmText()),
            )
        }
        val dialogConfig = DialogConfig().apply {
            setGravity(Gravity.BOTTOM)
            setCancelable(false)
        }
        val jsonString = JsonUtils.toJsonString(map)
        val dataMap = DialogStyle(jsonString)
        val topActivity = ActivityTracker2.getInstance().getTopActivity()
        if(topActivity == null) {
            // Without a top activity no dialog is built, so dialog stays null and every later
            // posted show or dismiss does nothing.
            return null
        } else {
            val dialog = ModelDialog(topActivity, dialogConfig.buildStyle())
            // 配置context
            dialog.applyConfig(DialogModel.Context(topActivity), dialogConfig)
            // 设置alert界面和配置
            val alert = BottomLoadingAlert(topActivity)
            // Kept so showDialog can change the tip text after the dialog is shown.
            loadingAlert = alert
            // The same helper is applied to the config and set as the alert's listener, so button
            // clicks reach ButtonListener.
            val buttonListener = DialogButtonHelper(ButtonListener(dialog, this))
            buttonListener.applyTo(dialogConfig)
            alert.setListener(buttonListener)
            alert.bind(dialogConfig, dataMap)
            // 配置对话框content
            dialog.setContentView(alert)
            return dialog
        }
    }

    private fun initDialog() {
        dialog = createDialog()
    }

    class ButtonListener(private val dialog: ModelDialog, private val scene: BottomLoadingScene) : DialogButtonHelper.ButtonClickListener {
        override fun onButtonClick(id: String, actionId: Any?) {
            if(id == "confirm") {
                Logger3.info("confirm clicked")
                dialog.dismiss()
                // The dialog is not rebuilt after this, because initDialog only runs from the init
                // block.
                scene.dialog = null
                scene.loadingAlert = null
            }
        }
    }

    private fun dismissDialog() {
        // Exceptions from dismiss or show are printed and swallowed inside the posted task.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDialog() {
        try {
            dialog?.show()
            loadingAlert?.setTip("开始资源下载")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
