/*
 * Type-independent check that the parameters carry "imgUrl", and nothing else, via ParamChecker.
 */
package com.tencent.fennovex.share.model

object ShareScene5 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "imgUrl")
    }
}
