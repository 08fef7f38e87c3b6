/*
 * Holds private constants in a named companion; only first is exposed, through getFirst.
 */
package app.version

abstract class VersionInfo {

    companion object VersionReader {
        private val first: Int = 1

        @Suppress("unused")
        private val second: Int = 2

        fun getFirst(): Int {
            return first
        }
    }
}
