/*
 * Holds four fixed lists of integer ids, each exposed through its own getter.
 */
package app.attrs2

abstract class IdLists {

    companion object {

        /**
         * The getters return these same list instances on every call, and the List type offers
         * callers no mutating methods.
         */
        private val primaryIds: List<Int> = listOf(1613589801, 1618740204)
        private val secondaryIds: List<Int> = listOf(1618740207, 1618740206)
        private val tertiaryIds: List<Int> = listOf(1613590512, 1613590513, 1613590514)
        private val otherIds: List<Int> = listOf(1613589604, 1613589613, 1613589611, 1613589603,
            1613589605, 1613589606);

        fun getTertiaryIds(): List<Int> {
            return tertiaryIds
        }

        fun getSecondaryIds(): List<Int> {
            return secondaryIds
        }

        fun getOtherIds(): List<Int> {
            return otherIds
        }

        fun getPrimaryIds(): List<Int> {
            return primaryIds
        }


    }
}
