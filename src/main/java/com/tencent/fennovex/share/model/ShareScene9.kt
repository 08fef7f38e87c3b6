/*
 * Passes when either "link" or "imgUrl" is a non-empty string, ignoring the share type.
 */
package com.tencent.fennovex.share.model

object ShareScene9 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        val link = params?.get("link") as? String
        val imgUrl = params?.get("imgUrl") as? String
        // Non-string values count as missing; e.g. link = "" with imgUrl = "x" passes.
        return if (!link.isNullOrEmpty() || !imgUrl.isNullOrEmpty()) {
            Pair(true, "")
        } else {
            Pair(false, "链接类分享缺少参数link或imgUrl")
        }
    }
}
