/*
 * Writes non-empty text to the system clipboard through the application context, then records that
 * text in lastCopied.
 */
package app.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import app.common2.AppContext

class ClipboardHelper {

    // 记录最后复制的内容
    private var lastCopied: String? = null

    fun copyText(content: String) {
        // An empty string returns before the clipboard service is looked up, so lastCopied keeps
        // its previous value.
        if (TextUtils.isEmpty(content)) {
            // 内容为空，无需复制，静默处理
            return
        }
        val clipboard = AppContext.getContext()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        clipboard.setText(content)
        // 系统剪切板写入
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
        lastCopied = content
    }
}
