package app.telteno

import tuples.PairFactory
import jsbridge.ErrorCodeSource

abstract class TeltenoErrorCodes {
    companion object{
        /**
         * Only 1020 maps to ErrorCodeSource.cancelCode(). Every other code reports -1.
         */
        val errorMessages: Map<Int, Pair<Int, String>> = mapOf(
            PairFactory.create(
                1020,
                Pair(ErrorCodeSource.cancelCode(), "用户取消")
            ),
            PairFactory.create(
                1022,
                Pair(-1, "多次认证失败")
            ),
            PairFactory.create(
                1013,
                Pair(-1, "系统未录入生物信息")
            ),
            PairFactory.create(
                1017,
                Pair(-1, "生物认证失败，请重试")
            )
        )

        /**
         * Codes not in the table map to -1 with a generic message, so this never returns null.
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
