package com.tencent.fennovex.push_impl;

import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;
import java.util.Set;

/**
 * Push operations offered as an ARouter provider. PushService implements it under the route
 * "/push/service/push". Tag and account calls pass their callback straight to the push SDK.
 */
public interface IPushService extends IProvider {

    void initializePush(boolean isDebug);

    String getToken();

    void unregisterPush();

    void createNotificationChannel(String uId, String sName, boolean z, boolean z2, boolean z3, Uri uri);

    void cancelAllNotifaction();

    void upsertAccounts(List<XGPushManager.AccountInfo> list, XGIOperateCallback xGIOperateCallback);

    void clearAccounts(XGIOperateCallback xGIOperateCallback);

    void delAccount(String str, XGIOperateCallback xGIOperateCallback);

    void clearAndAppendTags(String operateName, Set<String> tags, XGIOperateCallback callback);

    void appendTags(String operateName, Set<String> tags, XGIOperateCallback callback);

    void delTags(String operateName, Set<String> tags, XGIOperateCallback callback);
}
