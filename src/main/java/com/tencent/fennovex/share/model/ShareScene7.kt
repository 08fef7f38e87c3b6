/*
 * Needs "title", "imgUrl" and "callback" regardless of type, delegating the check to ParamChecker.
 */
package com.tencent.fennovex.share.model

object ShareScene7 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return ParamChecker.checkParams(params, "title", "imgUrl", "callback")
    }
}
