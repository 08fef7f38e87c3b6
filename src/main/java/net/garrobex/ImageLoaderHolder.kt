package net.garrobex

/**
 * The image loader that the KMM layer preloads pictures with (e.g. splash images before they show).
 * By default it fetches the address with the app's HTTP client and hands back the answer.
 */
object ImageLoaderHolder {
    interface Loader {
        fun loadImage(url: String, callback: ResponseCallback)
    }

    var loader: Loader = object : Loader {
        override fun loadImage(url: String, callback: ResponseCallback) {
            HttpClientFactory.createClient().get(url, emptyMap(), callback)
        }
    }
}
