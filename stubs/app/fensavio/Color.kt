// Stand-in for the Kuikly UI engine's colour value (the maker's SDK, imported under the app's
// package name app.fensavio): an ARGB value, written as the decimal number that the page sends to
// the renderer (app.util.parseColor reads it back).
package app.fensavio

class Color(val hexColor: Long) {
    override fun equals(other: Any?): Boolean = other is Color && other.hexColor == hexColor
    override fun hashCode(): Int = hexColor.hashCode()
    override fun toString(): String = hexColor.toString()

    // the named colours the Kuikly pages use
    companion object {
        val WHITE = Color(0xFFFFFFFFL)

        fun transparent(): Color = Color(0L)
    }
}
