/*
 * Pairs a captured text value with its TextRange.
 */
package text.regex

import ranges.TextRange

data class MatchGroup(
    val value: String,
    val range: TextRange
)
