/*
 * Immutable record of a change to the resource named by resKey, with its version and first-load
 * flag.
 */
package app.progress

data class ResChangeEvent(
    val resKey: String,
    val version: Long,
    val isFirstLoad: Boolean
)
