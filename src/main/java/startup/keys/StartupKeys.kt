package startup.keys

/**
 * Both overloads share this prefix, so a class and a string equal to its name give the same key.
 */
private const val KEY_PREFIX = "com.rousetime.android_startup.defaultKey:"

/**
 * Unique key of a startup task, built from its class name.
 */
fun Class<*>.getUniqueKey(): String {
    return KEY_PREFIX + name
}

/**
 * Unique key of a startup task, built from the given name.
 */
fun String.getUniqueKey(): String {
    return KEY_PREFIX + this
}
