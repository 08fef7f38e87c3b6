/*
 * Extracts retcode, retmsg and the parsed JSON from a body; a missing retcode keeps the passed
 * code.
 */
package netreq

import app.json.JsonObject

/**
 * 响应解析工具类
 */
object ResponseParser {

    /**
     * 解析响应中的 retcode 和 retmsg，解析失败时返回错误信息
     */
    @JvmStatic
    fun parseResponse(code: Int, body: String): Triple<Int, String, JsonObject?> {
        var c = code
        var m = ""
        try {
            val j = JsonObject(body)
            c = j.optInt("retcode", c)
            m = j.optString("retmsg") ?: ""
            return Triple(c, m, j)
        } catch (e: Exception) {
            // When the body is not JSON, code -200 gives a fixed network message and an empty body
            // a fixed system message; for example, code 500 with body error gives (500, error,
            // null).
            if (code == -200) {
                m = "网络异常，请检查网络设置"
            } else {
                m = if (body.isEmpty()) "系统异常" else body
            }
        }

        return Triple(code, m, null)
    }
}
