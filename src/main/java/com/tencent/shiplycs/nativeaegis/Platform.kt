/*
 * Declares what the host platform must provide: background task posting, a millisecond clock,
 * timeout wrapping, named key-value preferences and HTTP requests. Request outcomes are delivered
 * through a ResultCallback, either as an untyped result to onSuccess, which may throw
 * JSONException, or as a ResultInfo to onError.
 */
package com.tencent.shiplycs.nativeaegis

import com.tencent.shiplycs.nativeaegis.nvi.serialization.json.JSONException

interface Platform {
    enum class HttpMethod(private val code: Int) {
        OPTIONS(0),
        HEAD(1),
        GET(2),
        POST(3),
        PUT(4),
        DELETE(5),
        TRACE(6),
        CONNECT(7)
    }

    class ResultInfo {
        enum class ErrorType(private val code: Int) {
            SUCCESS(0),
            HTTP_ERROR(1),
            OTHER_ERROR(2),
            CANCELLED(3)
        }

        /**
         * Starts as SUCCESS and changes only through setErrorType.
         */
        private var errorType = ErrorType.SUCCESS
        /**
         * Both stay null until a caller assigns them.
         */
        var statusCode: Int? = null
        var message: String? = null

        fun setErrorType(errorType: ErrorType) {
            this.errorType = errorType
        }
    }

    interface ResultCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: Any?)
        fun onError(resultInfo: ResultInfo)
    }

    interface KeyValueStore {
        fun setString(key: String, value: String)
        fun getString(key: String): String?
        fun setInt(key: String, value: Int)
        fun getInt(key: String): Int?
    }

    fun postTask(action: () -> Unit)
    fun nowMillis(): Long
    /**
     * Returns a function to run later instead of running the action itself.
     */
    fun wrapWithTimeout(timeoutMillis: Long, action: () -> Unit): () -> Unit

    fun getPreferences(context: Any?, name: String): KeyValueStore
    fun sendRequest(
        method: HttpMethod, url: String,
        headers: Map<*, *>?, params: Map<*, *>?,
        body: Any?, callback: ResultCallback?
    )
}
