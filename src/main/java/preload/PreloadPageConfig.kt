/*
 * Preload settings for one target URL, with untyped host and strategy lists.
 */
package preload

data class PreloadPageConfig(
        val targetUrl: String,
        val hostUrl: List<*>,
        val loadStrategy: List<*>,
        val expireStrategy: ExpireStrategy
)
