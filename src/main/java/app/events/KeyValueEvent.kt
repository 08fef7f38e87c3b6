/*
 * Holds a key, a nullable value and a required non-null newValue.
 */
package app.events

class KeyValueEvent(val key: String, val value: String?, val newValue: String)
