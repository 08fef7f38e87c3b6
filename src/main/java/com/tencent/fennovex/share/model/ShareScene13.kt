/*
 * Requires only "link", whatever the share type, which is ignored here.
 */
package com.tencent.fennovex.share.model

object ShareScene13 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "link")
    }
}
