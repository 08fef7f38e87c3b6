/*
 * Receives upgrade lifecycle events. Six of them carry a flag saying whether a manual check
 * started the flow; there is also an error text and a red-dot event.
 */
package com.tencent.upgrade.callback;

public interface UpgradeCallback {
    /**
     * 检查策略回调
     */
    void onCheckDone(boolean isFromManual);

    /**
     * 升级开始的回调
     */
    void onUpgradeStart(boolean isFromManual);

    /**
     * 有安装包准备好的回调
     */
    void onInstallReady(boolean isFromManual);

    /**
     * 下载安装包结束的回调
     */
    void onDownloadDone(boolean isFromManual);

    /**
     * 升级被中止
     */
    void onUpgradeCancel(boolean isFromManual);

    /**
     * 尝试通知有新的更新
     */
    void onUpgradeNotify(boolean isFromManual);

    /**
     * 升级过程中有错误产生
     */
    void onErrorMessage(String errorMsg);

    /**
     * Receives the same three strings that ShowRedDotCallback.showRedDot gets.
     */
    void onRedDotShow(String appName, String appIcon, String receiveMoment);
}
