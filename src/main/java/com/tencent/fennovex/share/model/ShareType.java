/*
 * Lists the four kinds of share content; each media class here passes one constant to its
 * superclass constructor.
 */
package com.tencent.fennovex.share.model;

import androidx.annotation.Keep;

import entries.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum ShareType {
    picture, miniProgram, link, picturePanel;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ShareType> getEntries() {
        return $ENTRIES;
    }
}
