/*
 * Mini-program share payload typed ShareType.miniProgram; every field is nullable, and
 * miniprogramType starts at 0 rather than null.
 */
package com.tencent.fennovex.share.model.media

import androidx.annotation.Keep

import com.tencent.fennovex.share.model.ShareType

@Keep
class MiniprogramObject : MediaObject(ShareType.miniProgram) {
    var userName: String? = null
    var path: String? = null

    var withShareTicket : Boolean? = null

    var miniprogramType: Int? = 0
}
