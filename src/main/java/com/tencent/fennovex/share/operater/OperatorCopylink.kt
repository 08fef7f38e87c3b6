/*
 * Copies a share item's short link to the system clipboard inside a coroutine from scope(),
 * prefixed by the config title when there is one. The short link comes from
 * WxShareTool.getShortLink with an empty second argument.
 */
package com.tencent.fennovex.share.operater

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import app.common2.AppContext
import coroutine.AppCoroutineScope.scope
import app.toast.ToastHelper

import com.tencent.fortuneplat.helper.share.WxShareTool
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem

import kotlinx.coroutines.launch

import page.state.CallInvoker

class OperatorCopylink : ShareAction {
    override fun shareDirectly(context: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        scope().launch {
            val title = item.config["title"] as? String ?: ""
            val shortLink = WxShareTool.getShortLink(item, "")
            if (shortLink !== null && shortLink.length > 0) {
                // Title and link are joined with no separator, so title "Fund" and link "/s1" give
                // "Fund/s1".
                val linkurl =  if (title.isNotEmpty()) {
                    "$title$shortLink"
                } else {
                    shortLink
                }
                (AppContext.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .run {
                        // The clipboard is written twice: through the deprecated text property and
                        // as a plain-text ClipData with a null label.
                        this.text = linkurl
                        this.setPrimaryClip(ClipData.newPlainText(null,linkurl))
                    }
            }
            // The success toast shows whether or not a short link was found, including when the
            // clipboard was left untouched.
            ToastHelper.showSuccess("复制链接成功")
        }
    }

    override fun dispatchShare(context: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        super.dispatchShare(context, item, callInvoker)
    }

    override fun prepareShare(item: SharePanelItem, callInvoker: CallInvoker?) {
        super.prepareShare(item, callInvoker)
    }

}
