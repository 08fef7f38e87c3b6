package util

/** This string as a Long, or [default] when it is not a whole number (null, "null", blank, "1.5"). */
fun String?.toLongOrDefault(default: Long): Long = this?.trim()?.toLongOrNull() ?: default
