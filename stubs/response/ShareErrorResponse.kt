// Stand-in for the short-video app's open SDK: a share's answer with its result code (0 done, -2 cancelled).
package response

import message.ShareResponse

class ShareErrorResponse(
    @JvmField val errorCode: Int,
    @JvmField val subErrorCode: Int,
    @JvmField val errorMsg: String?,
) : ShareResponse(TYPE_SHARE) {
    companion object {
        const val TYPE_SHARE = 4
    }
}
