package router.uri

import android.net.Uri
import android.text.TextUtils

class UriParser(private val scheme: String) {

    private var uri = Uri.parse(scheme)

    val host
        get() = uri.host

    init {
        uri.scheme?.let {
            when (it) {
                "lct" -> {
                    // lct://webview wraps the real page address in its "url" parameter
                    if (TextUtils.equals("webview", uri.authority)) {
                        uri.getQueryParameter("url")?.let { url -> uri = Uri.parse(url) }
                    }
                }
            }
        }
    }

    fun getQueryParameter(key: String): String? {
        return uri.getQueryParameter(key)
    }
}
