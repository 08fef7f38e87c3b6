/*
 * Always reports success, ignoring type and params, so nothing is validated.
 */
package com.tencent.fennovex.share.model

object ShareScene14 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return Pair(true, "")
    }
}
