/*
 * Binds the SetUuidContextInfo request and response types to a fixed CGI path that uri() hands to
 * the CgiApi base.
 */
package com.tencent.luggage.wxa.flow

import com.tencent.luggage.wxa.proto.SetUuidContextInfoRequest
import com.tencent.luggage.wxa.proto.SetUuidContextInfoResponse

object SetUuidContextInfoApi : com.tencent.luggage.wxa.cgi.CgiApi<SetUuidContextInfoRequest, SetUuidContextInfoResponse>() {
    private val PATH = "/cgi-bin/mmbiz-bin/wxaruntime/setuuidcontextinfo"

    override fun uri(): String {
        return PATH;
    }

}
