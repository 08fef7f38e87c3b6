/*
 * Requires only the "info" parameter; the share type argument is never consulted.
 */
package com.tencent.fennovex.share.model

object ShareScene4 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params,  "info")
    }
}
