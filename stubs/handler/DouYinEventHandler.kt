// Stand-in for the short-video app's open SDK: the callback screen's handler of its requests and answers.
package handler

import android.content.Intent
import message.ShareRequest
import message.ShareResponse

interface DouYinEventHandler {
    fun onReq(request: ShareRequest?)
    fun onResp(resp: ShareResponse?)
    fun onErrorIntent(intent: Intent?)
}
