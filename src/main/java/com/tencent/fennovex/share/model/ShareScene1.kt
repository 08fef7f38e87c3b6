/*
 * Checks one scene's share parameters by type: link needs "link", picture "imgUrl", miniProgram
 * "userName" and "path"; other or null types fail with a message.
 */
package com.tencent.fennovex.share.model

object ShareScene1 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        return when (type) {
            ShareType.link -> ParamChecker.checkParams(params, "link")
            ShareType.picture -> ParamChecker.checkParams(params, "imgUrl")
            ShareType.miniProgram -> ParamChecker.checkParams(params, "userName", "path")
            else -> Pair(false, "该场景不支持此类型分享")
        }
    }
}
