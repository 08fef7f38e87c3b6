/*
 * Mutable holder that pairs a uin string with a level and a timestamp.
 */
package app.account

class AccountInfo(var uin: String, var level: Int, var timestamp: Long)
