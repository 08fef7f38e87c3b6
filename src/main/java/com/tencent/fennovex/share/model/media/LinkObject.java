/*
 * Holds a link to share and an image URL for it. The constructor tags the object as a link share,
 * and both fields stay null until their setters run.
 */
package com.tencent.fennovex.share.model.media;

import androidx.annotation.Keep;

import com.tencent.fennovex.share.model.ShareType;

@Keep
public class LinkObject extends MediaObject {
    private String imgUrl;

    private String link;

    public LinkObject() {
        super(ShareType.link);
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final String getLink() {
        return link;
    }

    public final void setImgUrl(String str) {
        imgUrl = str;
    }

    public final void setLink(String link) {
        this.link = link;
    }
}
