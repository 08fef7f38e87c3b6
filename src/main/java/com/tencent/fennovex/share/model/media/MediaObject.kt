/*
 * Base share payload: a mutable share type plus title, desc and callback strings, each empty by
 * default.
 */
package com.tencent.fennovex.share.model.media

import androidx.annotation.Keep

import com.tencent.fennovex.share.model.ShareType

@Keep
open class MediaObject(var type: ShareType) {
    var title = ""
    var desc = ""
    var callback = ""
}
