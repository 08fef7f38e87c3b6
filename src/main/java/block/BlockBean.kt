/*
 * A data class that pairs a numeric code and a reason message with a Throwable.
 */
package block

data class BlockBean(val code: Int, val reasonMessage: String, val e: Throwable)
