/*
 * Reports the outcome of one strategy request: the parsed strategy, an empty result, or a failure
 * message.
 */
package com.tencent.upgrade.callback;

import com.tencent.upgrade.bean.UpgradeStrategy;

public interface UpgradeStrategyRequestCallback {
    /**
     * 返回升级策略信息
     */
    void onSuccess(UpgradeStrategy strategy);

    /**
     * 请求到无新升级包
     */
    void onEmpty();

    /**
     * 请求失败
     */
    void onFail(String msg);
}
