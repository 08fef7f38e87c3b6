package com.cybelio.widget.dialog.share

/**
 * Icon of a share tile or of its badge: a drawable resource or an image url.
 */
sealed class ShareResType {
    data class Resource(val resId: Int) : ShareResType()

    data class Url(val url: String) : ShareResType()
}
