package widget

import android.os.Bundle
import com.tencent.fennovex.app_widget.componets.compat.WidgetType

/**
 * One way of asking the launcher to pin a widget. Returns the provider class whose pin was
 * requested, or null when this way can't; failures are told to callback as (code, message).
 */
interface IWidgetCompat {
    suspend fun requestWidget(
        widgetType: WidgetType,
        callback: ((Int, String) -> Unit)?,
        extra: Bundle?
    ): Class<*>?
}
