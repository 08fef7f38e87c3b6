/*
 * Requires "title", "link" and "imgUrl" together, for any share type passed in.
 */
package com.tencent.fennovex.share.model

object ShareScene6 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "title", "link", "imgUrl")
    }
}
