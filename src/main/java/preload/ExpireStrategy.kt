/*
 * Expiry rule in which timeout defaults to zero and hostDown to true.
 */
package preload

data class ExpireStrategy(val timeout: Long = 0, val hostDown: Boolean = true)
