/*
 * Accepts any type and parameters, including nulls, returning success with an empty message.
 */
package com.tencent.fennovex.share.model

object ShareScene10 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return Pair(true, "")
    }
}
