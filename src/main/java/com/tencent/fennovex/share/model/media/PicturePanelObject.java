/*
 * Groups several picture shares into one panel share. The array is stored and returned by
 * reference, so later edits to it show through.
 */
package com.tencent.fennovex.share.model.media;

import androidx.annotation.Keep;

import com.tencent.fennovex.share.model.ShareType;

@Keep
public class PicturePanelObject extends MediaObject {
    private PictureObject[] info;

    public PicturePanelObject() {
        super(ShareType.picturePanel);
    }

    public final PictureObject[] getInfo() {
        return info;
    }

    public final void setInfo(PictureObject[] pictureObjectArr) {
        info = pictureObjectArr;
    }
}
