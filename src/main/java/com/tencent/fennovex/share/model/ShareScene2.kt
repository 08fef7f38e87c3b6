/*
 * Allows only link and picture shares, needing "link" or "imgUrl" respectively; every other type,
 * including null and miniProgram, is rejected.
 */
package com.tencent.fennovex.share.model

object ShareScene2 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return when (type) {
            ShareType.link -> ParamChecker.checkParams(params, "link")
            ShareType.picture -> ParamChecker.checkParams(params, "imgUrl")
            else -> Pair(false, "该场景不支持小程序分享")
        }
    }
}
