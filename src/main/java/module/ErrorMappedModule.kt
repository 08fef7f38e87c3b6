/*
 * Maps the cancel code from ErrorCodeSource to -1000 for subclass modules and passes every other
 * code through unchanged.
 */
package module

import jsbridge.ErrorCodeSource

abstract class ErrorMappedModule : NativeModule {

    private val errorCodeMap = mapOf(
            ErrorCodeSource.cancelCode() to -1000,
    )

    fun mapErrorCode(source: Int): Int {
        return if (source in errorCodeMap) {
            errorCodeMap[source]!!
        } else {
            source
        }
    }

    companion object
}
