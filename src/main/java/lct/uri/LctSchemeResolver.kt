package lct.uri

import android.net.Uri
import android.text.TextUtils
import logging.Logger3

/**
 * lct scheme 解析
 */
class LctSchemeResolver(private val scheme: String) {
    /**
     * Declared before init, which reads it and may replace it.
     */
    private var uri = Uri.parse(scheme)

    init {
        try {
            when (uri.scheme) {
                "lct" -> {
                    // 处理 lct://webview?url=xxx 的情况
                    if (TextUtils.equals("webview", uri.authority)) {
                        val url = uri.getQueryParameter("url")
                        // A missing or empty url keeps the outer lct URI, and only one level is
                        // unwrapped.
                        if (!url.isNullOrEmpty()) {
                            uri = Uri.parse(url)
                        }
                    }
                }
            }
        } catch(e: Exception) {
            Logger3.error("parse scheme error: $e")
        }
    }
    /**
     * Reports the host of the unwrapped uri.
     */
    val host get() = uri.host
}
