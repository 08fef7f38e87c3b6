/*
 * Binds the PushToPhone request and response types to a fixed CGI path returned by uri().
 */
package com.tencent.luggage.wxa.flow

import com.tencent.luggage.wxa.proto.PushToPhoneRequest
import com.tencent.luggage.wxa.proto.PushToPhoneResponse

object PushToPhoneApi : com.tencent.luggage.wxa.cgi.CgiApi<PushToPhoneRequest, PushToPhoneResponse>() {
    private val PATH = "/cgi-bin/mmbiz-bin/wxaruntime/pushtophone"

    override fun uri(): String {
        return PATH;
    }

}
