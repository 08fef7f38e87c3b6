/*
 * Binds the GetPayPushConfig request and response types to a fixed CGI path that uri() hands to
 * the CgiApi base.
 */
package com.tencent.luggage.wxa.flow

import com.tencent.luggage.wxa.proto.GetPayPushConfigRequest
import com.tencent.luggage.wxa.proto.GetPayPushConfigResponse

object GetPayPushConfigApi : com.tencent.luggage.wxa.cgi.CgiApi<GetPayPushConfigRequest, GetPayPushConfigResponse>() {
    private val PATH = "/cgi-bin/mmbiz-bin/wxaruntime/getpaypushconfig"

    override fun uri(): String {
        return PATH;
    }

}
