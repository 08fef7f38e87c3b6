// Stand-in for the short-video app's open SDK: a share request to the app.
package request

import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.ShareParam

class ShareRequest {
    var mediaContent: MediaContent? = null
    var shareParam: ShareParam? = null
    var sdkRequest: Boolean = false
    /** The activity of the calling app that the short-video app answers (its entry screen). */
    var callerLocalEntry: String? = null
}
