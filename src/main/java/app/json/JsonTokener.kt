/*
 * Reads JSON from one string using a single cursor, pos, by recursive descent. nextValue skips
 * whitespace and picks a reader from the first character; the object and array readers call
 * nextValue again for each member. It accepts more than strict JSON: single-quoted strings, ';'
 * between object members, case-insensitive true, false and null, and bare words, which become
 * strings. Errors report the cursor position and the whole text.
 */
package app.json

import com.cybelio.kmm.kjson.seri.KJSONException

/**
 * Reads JSON text into JsonObject, JsonArray, String, Boolean, Int, Long, Double or null.
 * Whole numbers become Int when they fit, else Long.
 */
class JsonTokener(private val text: String) {
    private var pos = 0

    @Throws(KJSONException::class)
    fun nextValue(): Any? {
        val c = nextClean()
        return when (c) {
            '{' -> readObject()
            '[' -> readArray()
            '"', '\'' -> readString(c)
            // Input that is empty or only whitespace throws here. Any other character is pushed
            // back so that readLiteral reads it as part of the literal.
            null -> throw syntaxError("End of input")
            else -> { pos--; readLiteral() }
        }
    }

    /**
     * Returns the next non-whitespace character and moves the cursor past it, or returns null at
     * the end of the text.
     */
    private fun nextClean(): Char? {
        while (pos < text.length) {
            val c = text[pos++]
            if (!c.isWhitespace()) return c
        }
        return null
    }

    private fun readObject(): JsonObject {
        val result = linkedMapOf<String, Any?>()
        val first = nextClean() ?: throw syntaxError("Unterminated object")
        if (first == '}') return JsonObject(result)
        // Puts back the first character so that nextValue reads the first name.
        pos--
        while (true) {
            // Names are read through nextValue, so {a:1} gives the name "a", while {1:2} reads 1
            // as an Int and throws.
            val name = nextValue() as? String ?: throw syntaxError("Names must be strings")
            if (nextClean() != ':') throw syntaxError("Expected ':' after $name")
            // A repeated name replaces the earlier value but keeps the position where that name
            // first appeared.
            result[name] = nextValue()
            when (nextClean()) {
                '}' -> return JsonObject(result)
                ',', ';' -> continue
                else -> throw syntaxError("Unterminated object")
            }
        }
    }

    private fun readArray(): JsonArray {
        val items = mutableListOf<Any?>()
        val first = nextClean() ?: throw syntaxError("Unterminated array")
        // A trailing comma, as in [1,], throws: after the comma nextValue reaches ']', and
        // readLiteral finds an empty literal there.
        if (first == ']') return JsonArray(items)
        pos--
        while (true) {
            items.add(nextValue())
            when (nextClean()) {
                ']' -> return JsonArray(items)
                ',' -> continue
                else -> throw syntaxError("Unterminated array")
            }
        }
    }

    private fun readString(quote: Char): String {
        val sb = StringBuilder()
        while (pos < text.length) {
            val c = text[pos++]
            when (c) {
                quote -> return sb.toString()
                '\\' -> {
                    // A backslash that is the last character leaves the loop and ends in the
                    // unterminated-string error.
                    if (pos >= text.length) break
                    when (val e = text[pos++]) {
                        'u' -> {
                            if (pos + 4 > text.length) throw syntaxError("Unterminated escape")
                            sb.append(text.substring(pos, pos + 4).toInt(16).toChar()); pos += 4
                        }
                        't' -> sb.append('\t')
                        'b' -> sb.append('\b')
                        'n' -> sb.append('\n')
                        'r' -> sb.append('\r')
                        'f' -> sb.append('\u000c')
                        else -> sb.append(e)
                    }
                }
                else -> sb.append(c)
            }
        }
        throw syntaxError("Unterminated string")
    }

    private fun readLiteral(): Any? {
        val start = pos
        // Stops at a delimiter or at whitespace, so in "12,3" the literal read is "12".
        while (pos < text.length && text[pos] !in "{}[]/\\:,=;# \t\n\r\u000c") pos++
        val literal = text.substring(start, pos)
        if (literal.isEmpty()) throw syntaxError("Expected literal value")
        // Numbers are tried in order: "42" gives Int 42, "3000000000" is too big for Int and gives
        // a Long, "1.5" gives a Double, and any other word stays a String.
        return when {
            literal.equals("null", true) -> null
            literal.equals("true", true) -> true
            literal.equals("false", true) -> false
            else -> literal.toIntOrNull() ?: literal.toLongOrNull() ?: literal.toDoubleOrNull() ?: literal
        }
    }

    /**
     * pos is where the cursor stood when the read failed.
     */
    private fun syntaxError(message: String) = KJSONException("$message at character $pos of $text")
}
