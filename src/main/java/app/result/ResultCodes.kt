package app.result

import netreq.ResponseParser

abstract class ResultCodes {
  companion object ResultFactory {
    fun create(code: Int, body: String): Triple<Int, String, Any?> {
      // code 1000 means the request was cancelled
      if (code == 1000)
        return Triple(code, "cancel", null)

      return ResponseParser.parseResponse(code, body)
    }
  }
}
