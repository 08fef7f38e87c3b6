package response

import app.system.ResultCallback

/**
 * Hands a raw HTTP answer to a [ResultCallback]: a 2xx status is a success with the body as data,
 * any other status a failure with the status as code and the body as data.
 */
class ResponseHandler(private val callback: ResultCallback<Any?>) {

    fun handle(code: Int, body: String?) {
        val success = code in 200..299
        callback.onResult(success, code, if (success) "" else "http $code", body)
    }
}
