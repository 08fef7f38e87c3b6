/*
 * Event pairing a page name with the replacement bundle for that page.
 */
package bundle

data class JalderelBundleUpdateEvent(
    val pageName: String,
    val newBundle: JalderelBundle
)
