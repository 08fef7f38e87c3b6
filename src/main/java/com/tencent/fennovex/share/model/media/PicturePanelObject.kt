/*
 * Picture-panel share payload typed ShareType.picturePanel, holding an optional array of
 * PictureObject entries.
 */
package com.tencent.fennovex.share.model.media

import androidx.annotation.Keep

import com.tencent.fennovex.share.model.ShareType

@Keep
class PicturePanelObject : MediaObject(ShareType.picturePanel) {
    var info: Array<PictureObject>? = null
}
