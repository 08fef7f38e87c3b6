package app.fontsetting

import java.util.Comparator

/**
 * Orders keys by their value in the map; keys without a value go last
 */
class MapOrderComparator(private val map: Map<String, Int>) : Comparator<Any> {
    /**
     * A key with no value sorts as Int.MAX_VALUE, so it ties with a key mapped to that value. An
     * argument that is not a String throws ClassCastException.
     */
    override fun compare(lhs: Any, rhs: Any): Int {
        val lv = map[lhs as String] ?: Int.MAX_VALUE
        val rv = map[rhs as String] ?: Int.MAX_VALUE
        return compareValues(lv, rv)
    }
}
