/*
 * Immutable record of a page's bundle: path, asset location, optional version and md5.
 */
package bundle

data class JalderelBundle(
    val pageName: String,
    val version: String? = null,
    val path: String,
    val isAssets: Boolean,
    val assetsPath: String = "",
    val md5: String? = null
)
