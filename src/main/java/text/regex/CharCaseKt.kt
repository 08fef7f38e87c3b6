/*
 * Title-cases a char. When upper-casing gives several chars, only the first stays upper, so ß
 * gives Ss. Otherwise Character.toTitleCase applies.
 */
package text.regex

import java.util.Locale

internal fun Char.titlecase(): String {
    val upperCase = this.toString().uppercase(Locale.ROOT)
    if (upperCase.length > 1) {
        return if (this == '\u0149') upperCase // U+0149 keeps its full upper-case form
        else upperCase[0] + upperCase.substring(1).lowercase(Locale.ROOT)
    }
    return Character.toTitleCase(this).toString()
}
