/*
 * Carries the fields of a mini-program share: a path, a user name, a numeric program type and a
 * share-ticket flag. All are set through plain setters after construction, which tags the object
 * as a mini-program share.
 */
package com.tencent.fennovex.share.model.media;

import androidx.annotation.Keep;

import com.tencent.fennovex.share.model.ShareType;

@Keep
public class MiniprogramObject extends MediaObject {

    private String path;

    /**
     * Starts at 0, while the other fields stay null until set; the setter also accepts null.
     */
    private Integer miniprogramType = 0;

    private String userName;

    private Boolean withShareTicket;

    public MiniprogramObject() {
        super(ShareType.miniProgram);
    }

    public final Integer getMiniprogramType() {
        return miniprogramType;
    }

    public final String getPath() {
        return path;
    }

    public final String getUserName() {
        return userName;
    }

    public final Boolean getWithShareTicket() {
        return withShareTicket;
    }

    public final void setMiniprogramType(Integer num) {
        miniprogramType = num;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setWithShareTicket(Boolean bool) {
        withShareTicket = bool;
    }
}
