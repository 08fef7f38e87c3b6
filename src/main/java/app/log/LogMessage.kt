/*
 * Wraps a log string in a private property and exposes nothing else.
 */
package app.log

class LogMessage(private val log: String)
