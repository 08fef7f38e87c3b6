/*
 * Lists the share kinds the scene validators branch on.
 */
package com.tencent.fennovex.share.model

import androidx.annotation.Keep

@Keep
enum class ShareType {
    picture,
    miniProgram,
    link,
    picturePanel,
    video
}
