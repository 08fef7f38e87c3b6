/*
 * Holds a link's scheme, host, path and first-value query parameters.
 */
package lct.uri

data class LctUri(val scheme: String, val host: String, val path: String, val params: Map<String, String>)
