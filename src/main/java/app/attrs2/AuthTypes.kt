/*
 * Declares integer codes for authentication methods and maps codes to display names.
 */
package app.attrs2

abstract class AuthTypes {
    companion object {
        const val Password = 11
        const val FaceID = 33
        const val TouchID = 34
        const val OpticID = 35

        /**
         * Codes 11, 21, 33, 34 and 35 each get a name; any other code yields an empty string.
         */
        fun getAuthTypeName(authType: Int): String {
            return when(authType) {
                11 -> "密码"
                21 -> "短信"
                33 -> "面容"
                34 -> "指纹"
                35 -> "虹膜"
                else -> ""
            }
        }
    }
}
