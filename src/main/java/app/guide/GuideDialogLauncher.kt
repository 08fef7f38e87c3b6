/*
 * Builds and returns a bottom-anchored guide dialog that shows a message and one button, reporting
 * clicks to the supplied listener. The text and close flag travel to the GuideView product as a
 * JSON style string, while layout and dismissal rules go through DialogConfig.
 */
package app.guide

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import app.dialog2.BaseDialog
import dialogconfig.DialogButtonHelper
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle
import app.res.ids.StyleResources
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.GuideView
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import dialog.DialogFactory
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 提示弹窗入口
 */
object GuideDialogLauncher {
    fun showGuideDialog(
        context: Context,
        message: String,
        button: String,
        isCloseable: Int,
        dialogCallback: DialogButtonHelper.ButtonClickListener,
        container: ViewGroup?
    ): BaseDialog {
        val styleJson = JSONObject()
        styleJson.put("message", message)
        styleJson.put("button", button)
        styleJson.put("isCloseable", isCloseable)
        val dialogContext = DialogModel.Context(context)
        // The container is held weakly, so the dialog context does not keep it alive; a null
        // container is wrapped as well.
        dialogContext.weakReference = WeakReference(container)
        val dialogConfig = DialogConfig()
        dialogConfig.setType(DialogModel.Type.View)
        dialogConfig.setStyle(StyleResources.dialogStyle)
        dialogConfig.setMargin(40)
        dialogConfig.setFullScreen(false)
        dialogConfig.setGravity(Gravity.BOTTOM)
        // Neither a back press nor a touch outside dismisses the dialog.
        dialogConfig.setCancelable(false)
        dialogConfig.setCanceledOnTouchOutside(false)
        return DialogFactory.createDialog(
            GuideView::class.java,
            dialogContext,
            dialogConfig,
            DialogStyle(styleJson.toString()),
            DialogButtonHelper(dialogCallback)
        )
    }
}
