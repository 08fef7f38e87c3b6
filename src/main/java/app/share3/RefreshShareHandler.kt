/*
 * Share action that asks the page to refresh through the invoker, with empty arguments; a null
 * invoker does nothing.
 */
package app.share3

import android.content.Context
import page.state.CallInvoker
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem

class RefreshShareHandler : ShareAction {
    override fun shareDirectly(context: Context, item: SharePanelItem, invoker: CallInvoker?) {
        invoker?.invokeCall(InvokeAction.Refresh, "", null, null)
    }
}
