/*
 * Share action that opens the picture panel from a share item's config, doing nothing when the
 * config is empty or the context is not a BaseActivity.
 */
package app.share3

import android.content.Context
import page.state.CallInvoker
import com.cybelio.kmm.kjson.GsonHelper
import com.google.gson.Gson
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.media.PicturePanelObject
import com.tencent.fennovex.widget.base.page.BaseActivity
import logging.Logger3
import app.picture.panel.PicturePanelFragment

class PictureShareHandler : ShareAction {
    override fun shareDirectly(context: Context, item: SharePanelItem, invoker: CallInvoker?) {
        if (item.config.isEmpty()) {
            Logger3.info("share error, args: ${item.config}")
            return
        }
        if (context is BaseActivity) {
            // The config goes through a Gson JSON tree and is read back as PicturePanelObject; a
            // null result ends the share silently.
            val panelObject = GsonHelper.fromJson(Gson().toJsonTree(item.config).toString(), PicturePanelObject::class.java) ?: return
            PicturePanelFragment.show(context, panelObject)
        }

    }
}
