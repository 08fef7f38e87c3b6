/*
 * Share action that shares nothing and only logs the item's config; context and invoker are
 * unused.
 */
package app.share3

import android.content.Context
import page.state.CallInvoker
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem
import logging.Logger3

class LogShareHandler : ShareAction {
    override fun shareDirectly(context: Context, item: SharePanelItem, invoker: CallInvoker?) {
        Logger3.info("just do callback share... args: ${item.config}")
    }
}
