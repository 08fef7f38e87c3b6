/*
 * Picture share payload typed ShareType.picture, with image URL and image title both defaulting to
 * empty.
 */
package com.tencent.fennovex.share.model.media

import androidx.annotation.Keep

import com.tencent.fennovex.share.model.ShareType

@Keep
class PictureObject : MediaObject(ShareType.picture) {
    var imgUrl: String = ""
    var imgTitle: String = ""
}
