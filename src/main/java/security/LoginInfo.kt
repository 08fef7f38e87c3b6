/*
 * Holds a mutable uin, status and timestamp set from the constructor.
 */
package security

class LoginInfo (uin: String, status: Int, timestamp: Long) {
    var uin: String = uin
    var status: Int = status
    var timestamp: Long = timestamp
}
