/*
 * Maps a code and body to a triple: code 1000 yields "cancel" and null without parsing, and other
 * codes go to ResponseParser.
 */
package app.result

import app.json.JsonObject
import netreq.ResponseParser

abstract class ResultCodes {
  companion object ResultFactory {
    fun create(code: Int, body: String): Triple<Int, String, JsonObject?> {
      // code 1000 means the request was cancelled
      if (code == 1000)
        return Triple(code, "cancel", null)

      return ResponseParser.parseResponse(code, body)
    }
  }
}
