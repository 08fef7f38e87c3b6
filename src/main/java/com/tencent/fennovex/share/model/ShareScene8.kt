/*
 * Type-agnostic check demanding both "title" and "link" through ParamChecker.
 */
package com.tencent.fennovex.share.model

object ShareScene8 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "title", "link")
    }
}
