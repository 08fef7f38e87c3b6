package jsbridge

/**
 * The result codes that bridge replies carry: 0 for success, -1 for failure and 1000 when the
 * user cancelled (the code the safe-centre and request layers already treat as a cancel).
 */
abstract class ErrorCodeSource {
    companion object {
        @JvmStatic
        fun successCode(): Int = 0

        @JvmStatic
        fun failCode(): Int = -1

        @JvmStatic
        fun cancelCode(): Int = 1000

        val cancelCode: Int get() = cancelCode()
    }
}
