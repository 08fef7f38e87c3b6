package adapter

import app.system.ResultCallback
import netreq.ResponseParser

/**
 * Hands a back-end answer to a ResultCallback: success when the body's retcode is 0, with the
 * retcode, retmsg and the body itself.
 */
class ResultAdapter(private val callback: ResultCallback<Any?>?) {
    fun dispatch(code: Int, body: String?) {
        val (retCode, retMsg, _) = ResponseParser.parseResponse(code, body ?: "")
        callback?.onResult(retCode == 0, retCode, retMsg, body)
    }
}
