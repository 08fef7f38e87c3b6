/*
 * Record of a preference key changing from an optional old value to a required new one.
 */
package app.prefs

class PrefUpdate(val key: String, private val oldValue: String?, private val newValue: String)
