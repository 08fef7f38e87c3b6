/*
 * Holds one upgrade strategy as parsed by Gson from JSON: the package info, the texts to show, and
 * pop, gray, remind, status and strategy values. It also records a local receiveMoment. Code
 * outside Gson must build it through create(), which guarantees a non-null apkBasicInfo.
 * matchesBuildRange and isSameApkAs delegate to that object.
 */
package com.tencent.upgrade.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 升级策略信息
 */
public class UpgradeStrategy implements Serializable {

    private static final long serialVersionUID = 697616473624876182L;

    @SerializedName("apkBasicInfo")
    public ApkBasicInfo apkBasicInfo; // 基础信息

    @SerializedName("tacticsId")
    public String tacticsId;

    @SerializedName("h5Url")
    public String h5Url;

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("clientInfo")
    public ClientInfo clientInfo;

    @SerializedName("popTimes")
    public int popTimes;

    @SerializedName("popInterval")
    public long popInterval;

    /**
     * Field initializers here and on status and updateStrategy give 1 whenever a key is missing.
     * This holds when Gson builds the object through the no-argument constructor, which runs these
     * initializers.
     */
    @SerializedName("grayType")
    public int grayType = 1;

    @SerializedName("remindType")
    public int remindType;

    @SerializedName("status")
    public int status = 1;

    @SerializedName("updateStrategy")
    public int updateStrategy = 1;

    /**
     * Set to the creation time; resetReceiveMoment restamps it with the current time.
     */
    public long receiveMoment = System.currentTimeMillis();

    /**
     * Being private, this constructor leaves create() as the only way to build an instance outside
     * Gson.
     */
    private UpgradeStrategy() {

    }

    /**
     * 创建升级信息
     */
    public static UpgradeStrategy create() {
        // Attaching a fresh ApkBasicInfo here lets matchesBuildRange and isSameApkAs be called
        // without a null apkBasicInfo.
        UpgradeStrategy strategy = new UpgradeStrategy();
        ApkBasicInfo basicInfo = new ApkBasicInfo();
        strategy.apkBasicInfo = basicInfo;
        return strategy;
    }

    public void resetReceiveMoment() {
        this.receiveMoment = System.currentTimeMillis();
    }

    public ApkBasicInfo getApkBasicInfo() {
        return apkBasicInfo;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public int getGrayType() {
        return grayType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public long getPopInterval() {
        return popInterval;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public long getReceiveMoment() {
        return receiveMoment;
    }

    public int getRemindType() {
        return remindType;
    }

    @NonNull
    @Override
    public String toString() {
        // A null apkBasicInfo prints as an empty string rather than "null".
        String basicInfo = (apkBasicInfo != null) ? apkBasicInfo.toString() : "";
        return "apkBasicInfo = " + basicInfo + ", tacticsId = " + tacticsId + ", receiveMoment = " + receiveMoment;
    }

    public int getStatus() {
        return status;
    }

    public String getTacticsId() {
        return tacticsId;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Expects apkBasicInfo to be set; if it is null, this throws NullPointerException.
     */
    public boolean matchesBuildRange(int fromBuildNo, int toBuildNo) {
        return this.getApkBasicInfo().matchesRange(fromBuildNo, toBuildNo);
    }

    /**
     * Both this strategy and the argument must carry an apkBasicInfo, or this throws
     * NullPointerException.
     */
    public boolean isSameApkAs(UpgradeStrategy strategy) {
        return this.getApkBasicInfo().isSameApk(strategy.getApkBasicInfo());
    }
}
