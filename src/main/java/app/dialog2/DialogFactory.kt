/*
 * Builds a dialog from a DialogConfig and can also fill it with a content view and show it. create
 * chooses the implementation by config.type. createAndShow calls create, asks the default
 * InnerDialogViewFactory for a view of viewClazz, gives that view config and style, and connects
 * the DialogButtonHelper to the dialog, the config and the view.
 */
package app.dialog2

import app.dialog3.AnimatedDialog
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import dialog.DialogFactory as DialogViewRegistry
import dialog3.InnerDialogViewFactory
import dialogconfig.DialogButtonHelper
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle
import ui.dialog.ModelDialog

/**
 * 弹窗工厂
 */
abstract class DialogFactory {
    companion object {
        /**
         * 创建一个弹窗，但是不显示出来
         */
        fun create(context: DialogModel.Context, config: DialogConfig): BaseDialog {
            val dialog: BaseDialog
            // The val dialog must be assigned before return, so this when has to be exhaustive:
            // each Type value reaches one of the two branches.
            when (config.type) {
                DialogModel.Type.Dialog -> {
                    val v = ModelDialog(context.containerContext, config.dialogTheme)
                    v.setCanceledOnTouchOutside(false)
                    v.applyConfig(context, config)
                    dialog = v
                }

                DialogModel.Type.View -> {
                    val v = AnimatedDialog()
                    v.bind(context, config)
                    dialog = v
                }
            }
            return dialog
        }

        /**
         * 创建弹窗并显示
         */
        fun createAndShow(
            viewClazz: Class<*>,
            context: DialogModel.Context,
            config: DialogConfig,
            style: DialogStyle,
            protocol: DialogButtonHelper,
        ): BaseDialog? {
            val dialog = create(context, config)
            // With no default provider, provider is null and no content view is made; the helper
            // is still bound and the dialog is still shown.
            val provider: InnerDialogViewFactory? = DialogViewRegistry.getDefaultProvider()
            val dialogView = provider?.createDialogView(viewClazz, context.containerContext)
            dialogView?.made(config, style)
            // The helper receives the dialog and config before it becomes the view's listener.
            protocol.bindDialog(dialog)
            protocol.bindConfig(config)
            dialogView?.listener = protocol
            dialogView?.let {
                dialog?.setContentView(it)
            }
            dialog?.show()
            return dialog
        }
    }
}
