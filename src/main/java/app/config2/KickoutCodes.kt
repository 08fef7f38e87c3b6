/*
 * Holds a fixed list of kickout codes. The holder checks a code against that list by exact string
 * match and returns one fixed message saying the account has logged in elsewhere.
 */
package app.config2

object KickoutCodes {
    private val kickoutCodeOne = listOf("1076599015")
    private val kickoutCodeTwo = listOf("1076599006")
    private val kickoutCodes = listOf(
        "1057110008",
        "61621039",
        "1057110006",
        "1057110007",
    )

    @JvmStatic
    fun getKickoutCodes(): List<String> {
        return kickoutCodes
    }

    @JvmField
    val holder = KickoutCodesHolder()

    class KickoutCodesHolder {
        // Matching is exact and case-sensitive, so a code with surrounding whitespace is not
        // treated as a kickout code.
        fun isKickoutCode(code: String): Boolean {
            return KickoutCodes.getKickoutCodes().contains(code)
        }

        fun getKickoutMessage(): String {
            return "您的账号已在别处登陆!"
        }
    }
}
