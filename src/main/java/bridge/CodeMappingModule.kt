package bridge

import jsbridge.ErrorCodeSource

/**
 * 映射内部返回码
 */
abstract class CodeMappingModule : BridgeModule {

    private val codeMap = mapOf(
        ErrorCodeSource.cancelCode() to RETCODE_INVALID,
    )

    /**
     * Codes missing from the map pass through unchanged; only the cancel code becomes
     * -1000.
     */
    fun mapCode(code: Int): Int {
        return if (codeMap.containsKey(code)) {
            codeMap[code]!!
        } else {
            code
        }
    }

    companion object {
        internal const val RETCODE_INVALID = -1000
    }
}
