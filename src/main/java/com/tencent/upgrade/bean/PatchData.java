/*
 * Describes a patch release parsed by Gson from JSON. It holds a tactics id, a nested PatchInfo,
 * publish and update times, a gray type, a command word and a string map of extras. It is
 * Serializable so it can be stored with Java serialization.
 */
package com.tencent.upgrade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class PatchData implements Serializable {
    private static final long serialVersionUID = 6466678674367640280L;

    @SerializedName("tacticsId")
    public String tacticsId;

    @SerializedName("patchInfo")
    public PatchInfo patchInfo;

    @SerializedName("publishTime")
    public long publishTime;

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("grayType")
    public int grayType;

    /**
     * 灰度命令字
     */
    @SerializedName("cmd")
    public int cmd;

    @SerializedName("extra")
    public Map<String, String> extra;

    public PatchData() {
    }

    @Override
    public String toString() {
        // Prints every field; patchInfo and extra appear through their own toString, or as "null"
        // when absent.
        return "PatchData{" +
                "tacticsId='" + tacticsId + '\'' +
                ", patchInfo=" + patchInfo +
                ", publishTime=" + publishTime +
                ", updateTime=" + updateTime +
                ", grayType=" + grayType +
                ", cmd=" + cmd +
                ", extra=" + extra +
                '}';
    }
}
