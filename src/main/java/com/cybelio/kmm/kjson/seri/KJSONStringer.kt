package com.cybelio.kmm.kjson.seri

import app.json.JsonArray
import app.json.JsonObject

/**
 * Writes JSON text: open and close objects and arrays, then keys and values in order.
 */
class KJSONStringer {
    private val out = StringBuilder()
    /** For each open scope, whether anything has been written in it yet. */
    private val written = ArrayDeque<Boolean>()
    private var afterKey = false

    fun openObject(): KJSONStringer = open('{')
    fun closeObject(): KJSONStringer = close('}')
    fun openArray(): KJSONStringer = open('[')
    fun closeArray(): KJSONStringer = close(']')

    @Throws(KJSONException::class)
    fun key(name: String): KJSONStringer {
        if (written.isEmpty()) throw KJSONException("Nesting problem")
        separate()
        string(name)
        out.append(':')
        afterKey = true
        return this
    }

    @Throws(KJSONException::class)
    fun value(value: Any?): KJSONStringer {
        when (value) {
            is JsonObject -> value.write(this)
            is JsonArray -> value.write(this)
            is Map<*, *> -> {
                openObject()
                value.forEach { (k, v) -> key(k.toString()).value(v) }
                closeObject()
            }
            is Collection<*> -> {
                openArray()
                value.forEach { value(it) }
                closeArray()
            }
            else -> {
                separate()
                when (value) {
                    null -> out.append("null")
                    is Boolean, is Int, is Long, is Short, is Byte -> out.append(value)
                    is Number -> {
                        val d = value.toDouble()
                        if (d.isNaN() || d.isInfinite()) throw KJSONException("Forbidden numeric value: $value")
                        out.append(if (d == Math.rint(d) && Math.abs(d) < 1e15) d.toLong().toString() else value.toString())
                    }
                    else -> string(value.toString())
                }
            }
        }
        return this
    }

    private fun open(c: Char): KJSONStringer {
        separate()
        out.append(c)
        written.addLast(false)
        return this
    }

    private fun close(c: Char): KJSONStringer {
        if (written.isEmpty()) throw KJSONException("Nesting problem")
        written.removeLast()
        out.append(c)
        return this
    }

    /** Writes the comma before a value or key that follows another in the same scope. */
    private fun separate() {
        if (afterKey) {
            afterKey = false
            return
        }
        if (written.isNotEmpty()) {
            if (written.last()) out.append(',')
            written[written.size - 1] = true
        }
    }

    private fun string(s: String) {
        out.append('"')
        for (c in s) {
            when (c) {
                '"', '\\' -> out.append('\\').append(c)
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                '\t' -> out.append("\\t")
                '\b' -> out.append("\\b")
                '\u000c' -> out.append("\\f")
                else -> if (c < ' ') out.append(String.format("\\u%04x", c.code)) else out.append(c)
            }
        }
        out.append('"')
    }

    override fun toString(): String = out.toString()
}
