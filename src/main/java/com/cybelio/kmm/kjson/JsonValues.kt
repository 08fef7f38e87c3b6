/*
 * Coerces loosely typed parsed values to Int or String, falling back to defaults.
 */
package com.cybelio.kmm.kjson

abstract class JsonValues {
	companion object {
		fun asInt(value: Any?, default: Int = 0): Int = when (value) {
			is Int -> value
			is Long -> value.toInt()
			else -> default
		}

		/**
		 * A non-null value that is not a String throws ClassCastException.
		 */
		fun asString(value: Any?, defaultValue: String = ""): String = (value ?: defaultValue) as String
	}
}
