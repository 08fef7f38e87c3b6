/*
 * Same checks as ShareScene11: "title" and "desc" must pass first, then video requires "imgUrl"
 * and "videoUrl", and picture accepts either a non-empty "images" list or a non-empty "imgUrl";
 * other types fail.
 */
package com.tencent.fennovex.share.model

object ShareScene12 : (ShareType?, Map<String, Any?>?) -> Pair<Boolean, String> {
    override fun invoke(type: ShareType?, params: Map<String, Any?>?): Pair<Boolean, String> {
        // 校验title和desc
        val baseResult = ParamChecker.checkParams(params, "title", "desc")
        // A title or desc failure short-circuits before the type is looked at.
        if (!baseResult.first) return baseResult
        return when (type) {
            ShareType.video -> ParamChecker.checkParams(params, "imgUrl", "videoUrl")
            ShareType.picture -> {
                val images = params?.get("images") as? List<*>
                val imgUrl = params?.get("imgUrl") as? String
                if ((images != null && images.isNotEmpty()) || (imgUrl != null && imgUrl.isNotEmpty())) {
                    Pair(true, "")
                } else {
                    Pair(false, "链接类分享缺少参数images或imgUrl")
                }
            }
            else -> Pair(false, "该场景不支持此类型分享")
        }
    }
}
