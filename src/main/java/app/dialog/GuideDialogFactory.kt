/*
 * Builds a GuideView dialog: the message, button text and closeable flag are packed into a JSON
 * string, a DialogConfig fixes its type, strings, margin and placement, and DialogFactory turns
 * these into a DialogController.
 */
package app.dialog

import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogController
import app.dialogs.DialogFactory
import app.resources.StringIds
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.GuideView
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import dialogmodel.DialogCallbackWrapper
import dialogmodel.DialogConfig
import dialogmodel.DialogMessageContent
import org.json.JSONObject

object GuideDialogFactory {

    fun createGuideDialog(context: Context, message: String, button:String, isCloseable:Int, dialogCallback: DialogCallbackWrapper.ButtonCallback, container: ViewGroup?): DialogController? {
        // The content reaches the view as a single JSON string under the keys message, button and
        // isCloseable, with isCloseable stored as an Int rather than a Boolean.
        val json = JSONObject()
        json.put("message", message)
        json.put("button", button)
        json.put("isCloseable", isCloseable)

        val ctx = DialogModel.Context(context)
        ctx.setContainer(container)

        val config = DialogConfig()
        config.setType(DialogModel.Type.View)//弹窗类型
        config.setStrings(StringIds.stringOne)//自定义dialog中所有需要使用到的String
        config.setTopMargin(40)//自定义的顶部margin
        config.setDismissable(false)
        config.setPosition(80) //弹窗的位置
        config.setFullScreen(false)
        config.setDimBackground(false)

        // The result can be null, as the nullable return type allows, and the button callback is
        // wrapped in a DialogCallbackWrapper before DialogFactory gets it.
        return DialogFactory.createDialog(
            GuideView::class.java,
            ctx,
            config,
            DialogMessageContent(json.toString()),
            DialogCallbackWrapper(dialogCallback)
        );
    }
}
