/*
 * Thin entry point that hands dialog creation to app.dialog2.DialogFactory and returns the
 * InnerDialogViewFactory object as the default provider.
 */
package dialog

import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import dialogconfig.DialogButtonHelper
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle
import app.dialog2.BaseDialog
import dialog3.InnerDialogViewFactory

object DialogFactory {
    private var defaultProvider: InnerDialogViewFactory = InnerDialogViewFactory

    fun createDialog(
        viewClazz: Class<*>,
        context: DialogModel.Context,
        config: DialogConfig,
        style: DialogStyle,
        protocal: DialogButtonHelper
    ): BaseDialog {
        // The !! turns a null result from createAndShow into a NullPointerException at this call.
        return app.dialog2.DialogFactory.createAndShow(viewClazz, context, config, style, protocal)!!
    }

    fun getDefaultProvider(): InnerDialogViewFactory {
        return defaultProvider
    }
}
