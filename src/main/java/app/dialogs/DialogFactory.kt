/*
 * Creates dialogs by passing every argument unchanged to DialogBuilder.instance and returning its
 * DialogController, and exposes a provider reference.
 */
package app.dialogs

import app.dialog3.DialogBuilder
import app.dialog3.DialogController
import app.dialog3.config.DialogCallbackWrapper
import app.dialog3.config.DialogConfig
import app.dialog3.config.DialogMessageContent
import app.dialogs.provider.DialogProvider
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.InnerDialogView
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel

object DialogFactory {
    /**
     * Readable from outside but assignable only inside this object, which never reassigns it, so
     * it stays DialogProvider.instance.
     */
    var provider: DialogProvider = DialogProvider.instance
        private set

    fun createDialog(viewClazz: Class<out InnerDialogView>, context: DialogModel.Context, config: DialogConfig, style: DialogMessageContent, protocal: DialogCallbackWrapper): DialogController {
        return DialogBuilder.instance.createDialog(viewClazz, context, config, style, protocal)
    }
}
