package response

import app.system.ResultCallback

/**
 * Hands a raw HTTP answer to a [ResultCallback]: the clients' code 0 (an answer came) is a success with
 * the body as data, a negative code (no answer) a failure with that code and the body as data.
 */
class ResponseHandler(private val callback: ResultCallback<Any?>) {

    fun handle(code: Int, body: String?) {
        val success = code == 0
        callback.onResult(success, code, if (success) "" else "http $code", body)
    }
}
