/*
 * Pins a home-screen shortcut built from a share item's config, where title and link are required
 * and imgUrl optionally supplies the icon. shareDirectly works inside a coroutine from scope(). It
 * builds a VIEW intent for the link and passes it to ShortcutTools.pinShortcut with either the
 * bundled shortcut icon or a loaded bitmap. dispatchShare and prepareShare only defer to
 * ShareAction.
 */
package com.tencent.fennovex.share.operater

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.graphics.drawable.IconCompat

import coroutine.AppCoroutineScope.scope
import app.res.ids.DrawableResources
import app.util5.ImageUtils

import com.tencent.fennovex.business.shortcut.ShortcutTools
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.SharePanelItem

import kotlinx.coroutines.launch

import page.state.CallInvoker

class OperatorAddShortcut : ShareAction {

    override fun shareDirectly(context: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        scope().launch {
            val title = item.config["title"] as? String ?: ""
            val link = item.config["link"] as? String
            val imgUrl = item.config["imgUrl"] as? String

            // Without a title or a non-empty link, nothing is pinned and nothing is reported to
            // the caller.
            if (title.isEmpty() || link.isNullOrEmpty()) {
                return@launch
            }
            val call = fun(icon: IconCompat) {
                var flink = link
                if (link.startsWith("http")) {
                    val uri = Uri.encode(link)
                    flink = uri
                }
                val shortcutIntent = Intent(Intent.ACTION_VIEW, Uri.parse(flink))
                shortcutIntent.putExtra("shortcutKey", title)
                shortcutIntent.putExtra("ffrom", "app_shortcuts")
                ShortcutTools.pinShortcut(context, title, shortcutIntent, title, icon)
            }
            if (imgUrl == null || imgUrl.isEmpty()) {
                val icon =
                    IconCompat.createWithResource(context, DrawableResources.shortcutIcon)
                call(icon)
                return@launch
            }
            // the loader may report more than once; only the first result creates the shortcut
            var complected = false
            ImageUtils.loadImage(context, imgUrl) { success, _, _, bitmap->
                if (complected) {
                    return@loadImage
                }
                complected = true
               // The bundled icon stays in place whenever loading fails or returns no bitmap, so a
               // shortcut is still pinned.
               var icon = IconCompat.createWithResource(context, DrawableResources.shortcutIcon)
               if (success && bitmap != null) {
                   icon = IconCompat.createWithBitmap(bitmap)
               }
               call(icon)
            }
        }
    }

    override fun dispatchShare(context: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        super.dispatchShare(context, item, callInvoker)
    }

    override fun prepareShare(item: SharePanelItem, callInvoker: CallInvoker?) {
        super.prepareShare(item, callInvoker)
    }
}
