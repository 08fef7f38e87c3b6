/*
 * Turns an auth result into a (type, message, data) triple, with 1000 mapped to cancel and other
 * codes passed to ResponseParser.
 */
package com.cybelio.kmm.safecenter.auth

import netreq.ResponseParser

abstract class AuthResponse {

    companion object {
        //1000表示取消，其余交由ResponseParser解析
        fun fromResponse(retcode: Int, body: String): Triple<Int, String, Any?> {

            if (retcode == 1000) {
                return Triple(retcode, "cancel", null)
            }

            return ResponseParser.parseResponse(retcode, body)
        }
    }
}
