/*
 * Stand-in for the push SDK's (TPNS, the maker's) client. No push server is reachable: the
 * registration makes and keeps a device token, tags and accounts are kept in memory, each
 * operation answers its callback and is broadcast to the app's push receivers
 * (XGPushBaseReceiver) in this package, as the SDK's service does.
 */
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class XGPushManager {
    public static class AccountInfo {
        public int accountType;
        public String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }

    static final Set<String> tags = new LinkedHashSet<>();
    static final List<AccountInfo> accounts = new ArrayList<>();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.setToken(context, token);
        }
        // The callback runs at once on the calling thread, before the broadcast is sent, whereas
        // the real push SDK answers registration only after its server replies.
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        broadcast(context, XGPushBaseReceiver.ACTION_REGISTER, 0, token);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.setToken(context, "");
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
        broadcast(context, XGPushBaseReceiver.ACTION_UNREGISTER, 0, null);
    }

    public static void createNotificationChannel(Context context, String id, String name, boolean enableVibrate,
                                                 boolean enableLights, boolean enableBadge, Uri sound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(enableVibrate);
            channel.enableLights(enableLights);
            channel.setShowBadge(enableBadge);
            if (sound != null) {
                channel.setSound(sound, null);
            }
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void cancelAllNotifaction(Context context) {
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    public static void upsertAccounts(Context context, List<AccountInfo> list, XGIOperateCallback callback) {
        for (AccountInfo info : list) {
            accounts.removeIf(a -> a.accountType == info.accountType);
            accounts.add(info);
            broadcast(context, XGPushBaseReceiver.ACTION_ACCOUNT, 0, info.account);
        }
        done(callback);
    }

    public static void clearAndAppendTags(Context context, String operateName, Set<String> newTags, XGIOperateCallback callback) {
        tags.clear();
        appendTags(context, operateName, newTags, callback);
    }

    public static void appendTags(Context context, String operateName, Set<String> newTags, XGIOperateCallback callback) {
        tags.addAll(newTags);
        broadcast(context, XGPushBaseReceiver.ACTION_TAG, 0, operateName);
        done(callback);
    }

    public static void delTags(Context context, String operateName, Set<String> oldTags, XGIOperateCallback callback) {
        tags.removeAll(oldTags);
        broadcast(context, XGPushBaseReceiver.ACTION_DELETE_TAG, 0, operateName);
        done(callback);
    }

    private static void done(XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
    }

    private static void broadcast(Context context, String action, int code, String value) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_CODE, code);
        intent.putExtra(XGPushBaseReceiver.EXTRA_VALUE, value);
        context.sendBroadcast(intent);
    }
}
