/*
 * Classifies server result codes as conflict or kick-out by exact string membership, and provides
 * a fixed conflict message.
 */
package app.config

abstract class SingleLoginCodes {

    companion object {

        private val singleLoginCodes: List<String> = listOf("1076599015")
        private val kickOutCodes: List<String> = listOf("1076599006")
        private val conflictCodes: List<String> = listOf("1057110008", "61621039", "1057110006", "1057110007")

        /**
         * Exact string match only, so a padded code such as " 61621039" returns false.
         */
        fun isConflictCode(code: String): Boolean {
            return conflictCodes.contains(code)
        }

        fun isKickOut(code: String): Boolean {
            return kickOutCodes.contains(code)
        }

        fun getConflictMessage(): String {
            return "您的账号已在别处登陆!"
        }
    }


}
