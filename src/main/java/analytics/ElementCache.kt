/*
 * Snapshot of one element event kept while reporting is disallowed.
 */
package analytics

data class ElementCache(
    val url: String,
    val page_key: String,
    val evt: String,
    val pagePath: String,
    val vParams: Map<String, Any>,
    val eParams: Map<String, Any>?,
)
