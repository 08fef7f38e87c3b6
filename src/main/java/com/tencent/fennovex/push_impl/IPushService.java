/*
 * The contract for the app's push service, exposed as an ARouter IProvider so callers can look it
 * up by route. It covers initialization and registration, token lookup, unregistration,
 * notification channels and cancelling notifications. It also declares account and tag operations
 * that report their outcome through the push SDK's XGIOperateCallback.
 */
package com.tencent.fennovex.push_impl;

import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;
import java.util.Set;

public interface IPushService extends IProvider {

    void initializePush(boolean isDebug);

    String getToken();

    void unregisterPush();

    void createNotificationChannel(String id, String name, boolean enableVibrate, boolean enableLights, boolean enableBadge, Uri sound);

    void cancelAllNotifaction();

    void upsertAccounts(List<XGPushManager.AccountInfo> accounts, XGIOperateCallback callback);

    void clearAccounts(XGIOperateCallback callback);

    void delAccount(String account, XGIOperateCallback callback);

    void clearAndAppendTags(String operateName, Set<String> tags, XGIOperateCallback callback);

    void appendTags(String operateName, Set<String> tags, XGIOperateCallback callback);

    void delTags(String operateName, Set<String> tags, XGIOperateCallback callback);
}
