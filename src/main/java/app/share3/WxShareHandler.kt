/*
 * Share action that picks a share type and hands the item to the matching WxShareTool method.
 */
package app.share3

import android.content.Context
import page.state.CallInvoker
import com.tencent.fortuneplat.helper.share.WxShareTool
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareType

class WxShareHandler : ShareAction {
    override fun shareDirectly(context: Context, item: SharePanelItem, invoker: CallInvoker?) {
        // The config's type must match a ShareType constant name exactly; a missing one falls back
        // to the scene's default, while an unknown name makes valueOf throw, giving null so
        // nothing is shared.
        val type = try {
            val typeValue = item.config["type"] as? String
            typeValue?.let {
                ShareType.valueOf(it)
            } ?: item.shareScene().defaultType
        } catch (e: Exception) {
            null
        }
        when (type) {
            ShareType.link -> WxShareTool.shareLink(context, item)
            ShareType.picture -> WxShareTool.shareImage(context, item)
            ShareType.miniProgram -> WxShareTool.shareMiniProgram(context, item)
            else -> {}
        }
    }
}
