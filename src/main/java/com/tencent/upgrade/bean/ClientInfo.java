/*
 * Carries the title and description that Gson reads from JSON keys of the same names. It is
 * Serializable so it can be serialized inside an UpgradeStrategy, which holds one.
 */
package com.tencent.upgrade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClientInfo implements Serializable {
    private static final long serialVersionUID = -8299700002109998156L;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
