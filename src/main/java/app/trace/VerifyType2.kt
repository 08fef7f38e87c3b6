/*
 * Maps the integer verification type constants below to display labels in a companion object.
 */
package app.trace

abstract class VerifyType2 {
    companion object {
        fun typeName(verifyType: Int): String {
            // Any value other than the five constants, for example 0 or 22, yields an empty
            // string.
            return when (verifyType) {
                VerifyType2.SMS -> "短信"
                VerifyType2.PWD -> "密码"
                //验证类型-人脸
                VerifyType2.FACE_SAFE -> "面容"
                //指纹
                VerifyType2.FINGERPRINT -> "指纹"
                //虹膜
                VerifyType2.IRIS -> "虹膜"
                else -> ""
            }
        }

        const val PWD = 11

        const val SMS = 21

        const val FACE_SAFE = 33
        //指纹
        const val FINGERPRINT = 34
        //虹膜
        const val IRIS = 35
    }

}
