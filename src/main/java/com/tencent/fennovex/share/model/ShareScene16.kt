/*
 * Checks only for a "callback" parameter; the share type plays no part.
 */
package com.tencent.fennovex.share.model

object ShareScene16 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "callback")
    }
}
