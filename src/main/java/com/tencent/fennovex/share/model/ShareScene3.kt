/*
 * Delegates to ParamChecker for the "callback" key alone, regardless of share type.
 */
package com.tencent.fennovex.share.model

object ShareScene3 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "callback")
    }
}
