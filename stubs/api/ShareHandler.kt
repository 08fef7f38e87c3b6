// Stand-in for the short-video app's open SDK: reads the app's answer from the intent that opens the
// callback screen. An intent whose extras hold EXTRA_ERR_CODE (with EXTRA_SUB_ERR_CODE and
// EXTRA_ERR_MSG) stands for the short-video app's answer to a share.
package api

import android.content.Intent
import handler.DouYinEventHandler
import response.ShareErrorResponse

class ShareHandler {
    fun handleIntent(intent: Intent?, handler: DouYinEventHandler): Boolean {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            handler.onErrorIntent(intent)
            return false
        }
        handler.onResp(
            ShareErrorResponse(
                intent.getIntExtra(EXTRA_ERR_CODE, 0),
                intent.getIntExtra(EXTRA_SUB_ERR_CODE, 0),
                intent.getStringExtra(EXTRA_ERR_MSG),
            )
        )
        return true
    }

    companion object {
        const val EXTRA_ERR_CODE = "douyin_err_code"
        const val EXTRA_SUB_ERR_CODE = "douyin_sub_err_code"
        const val EXTRA_ERR_MSG = "douyin_err_msg"
    }
}
