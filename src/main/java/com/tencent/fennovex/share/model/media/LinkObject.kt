/*
 * Share payload for a link, typed ShareType.link, with an optional link and image URL.
 */
package com.tencent.fennovex.share.model.media

import androidx.annotation.Keep

import com.tencent.fennovex.share.model.ShareType

@Keep
class LinkObject : MediaObject(ShareType.link) {
    var link: String?=null
    var imgUrl: String ?=  null
}
