/*
 * Checks that a JSON number in exponent form parses without losing the other keys: 1e3 becomes
 * 1000.0, while the integer 3 stays a Long and the string is kept.
 */
package com.cybelio.kmm.kjson

import org.junit.Assert.assertEquals
import org.junit.Test

class GsonHelperTest {
    @Test
    fun aNumberInExponentFormKeepsTheWholeDocument() {
        val map = GsonHelper.jsonToMap("""{"rate":1e3,"count":3,"name":"a"}""")
        assertEquals(mapOf("rate" to 1000.0, "count" to 3L, "name" to "a"), map)
    }
}
