/*
 * Maps biometric error codes to a pair of bridge result code and message. Code 1020 maps to
 * ErrorCodeSource.cancelCode(), and every other listed code gives -1.
 */
package app.telteno

import jsbridge.ErrorCodeSource

abstract class TeltenoErrorCodes {
    companion object{
        val errorMessages: Map<Int, Pair<Int, String>> = mapOf(
            Pair(
                1020,
                Pair(ErrorCodeSource.cancelCode(), "用户取消")
            ),
            Pair(
                1022,
                Pair(-1, "多次认证失败")
            ),
            Pair(
                1013,
                Pair(-1, "系统未录入生物信息")
            ),
            Pair(
                1017,
                Pair(-1, "生物认证失败，请重试")
            )
        )

        /**
         * Unknown codes, such as 9999, get -1 with a generic failure message instead of null.
         */
        fun findError(code:Int):Pair<Int,String>{
            return if(errorMessages.containsKey(code)){
                errorMessages[code]!!
            }else{
                Pair(-1, "生物认证失败")
            }
        }
    }
}
