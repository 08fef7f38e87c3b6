/*
 * Describes one match; each read of group wraps the receiver in a new MatchWrapper.
 */
package text.regex

interface MatchResult {

    class MatchWrapper(val match: MatchResult)

    val group: MatchWrapper
        get() = MatchWrapper(this)

    val groupValues: List<String>

    val range: MatchRange

    fun next(): MatchResult
}
