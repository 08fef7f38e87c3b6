/*
 * Groups fixed integer codes into private lists in a companion object; codesA and codesB are
 * returned by getters as the same list instances on every call.
 */
package app.trace

abstract class ErrorCodes {
    companion object {

        private val codesB =        listOf(1618740207, 1618740206)
        private val codesA =        listOf(1613589801, 1618740204)
        private val otherCodes =    listOf(1613590512, 1613590513, 1613590514)
        private val additionalCodes = listOf(1613589604, 1613589613, 1613589611, 1613589603, 1613589605,
            1613589606)

        fun getCodesB(): List<Int> {
            return codesB
        }

        fun getCodesA(): List<Int> {
            return codesA
        }

    }

}
