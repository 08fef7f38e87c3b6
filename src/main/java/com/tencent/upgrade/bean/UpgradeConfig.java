/*
 * Holds the options that callers set before using the upgrade code. Each option is a public
 * mutable field with a default: identity values, behaviour flags, extra parameters and optional
 * hooks for dialog, red dot, downloader, callbacks and toast. A hook left null is simply unset
 * here.
 */
package com.tencent.upgrade.bean;

import com.tencent.upgrade.callback.CustomDialogCallback;
import com.tencent.upgrade.callback.ShowRedDotCallback;
import com.tencent.upgrade.callback.UpgradeCallback;
import com.tencent.upgrade.download.IDownloader;
import com.tencent.upgrade.ui.CustomToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 对外策略配置数据对象
 */
public class UpgradeConfig {

    public String appId = ""; // 应用id
    public String userId = ""; // 用户id
    /**
     * Defaults to 0 when the caller sets nothing.
     */
    public int currentBuildNo = 0; // 应用当前版本号
    /**
     * Defaults to -1, which sits outside the range of real intervals.
     */
    public long retryInterval = -1; // 重试间隔

    // 静默模式
    public boolean silenceMode = false;

    // 检查失败是否吐出toast
    public boolean showErrorToast = true;

    // 静默下载完后是否显示弹窗
    public boolean showDialogAfterSilentDownload = true;

    // 手动检查时是否忽略静默下载
    public boolean ignoreSilentDownWhenManualCheck = false;

    // 是否禁止静默下载策略
    public boolean forbidSilentDownStrategy = false;

    // 手动检查更新时是否忽略红点直接弹窗
    public boolean ignoreRedOnlyWhenManualPopup = false;

    // 是否自动检查更新
    public boolean autoCheckUpgrade = true;

    // 是否显示下载进度
    public boolean showDownloadProgress = false;
    
    // 是否禁用SDK下载
    public boolean disableDownload = false;

    // 额外参数
    public Map<String, String> extraParams = new HashMap<>();

    // 自定义弹窗
    public CustomDialogCallback customDialogCallback = null;

    // 自定义红点
    public ShowRedDotCallback showRedDotCallback = null;

    // 自定义下载器
    public IDownloader downloader = null;

    // 自定义回调
    public UpgradeCallback upgradeCallback = null;

    // 自定义toast
    public CustomToast customToast = null;

    /**
     * Prints identity values and most flags only. retryInterval, showDownloadProgress,
     * disableDownload, extraParams and all hook fields are left out.
     */
    @Override
    public String toString() {
        return "UpgradeConfig{" +
                "appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                ", currentBuildNo=" + currentBuildNo +
                ", silenceMode=" + silenceMode +
                ", autoCheckUpgrade=" + autoCheckUpgrade +
                ", showErrorToast=" + showErrorToast +
                ", showDialogAfterSilentDownload=" + showDialogAfterSilentDownload +
                ", ignoreSilentDownWhenManualCheck=" + ignoreSilentDownWhenManualCheck +
                ", forbidSilentDownStrategy=" + forbidSilentDownStrategy +
                ", ignoreRedOnlyWhenManualPopup=" + ignoreRedOnlyWhenManualPopup +
                '}';
    }
}
