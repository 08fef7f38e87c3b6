/*
 * Listens for system connectivity-change broadcasts and logs the current network type each time
 * one arrives; it keeps no state and notifies nothing else. The constructor is private, so the
 * shared instance is the only receiver, and register must be called with a context before any
 * broadcast is delivered to it.
 */
package com.tencent.upgrade.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.upgrade.util.LogUtil;
import com.tencent.upgrade.util.NetworkTypeUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static NetworkChangeReceiver instance = new NetworkChangeReceiver();
    private static final String TAG = "NetworkChangeReceiver";

    private NetworkChangeReceiver() {}

    /**
     * 注册广播
     * @param context 上下文实例
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the shared instance rather than this, which is the same object because no
        // other can be built.
        context.registerReceiver(instance, filter);
    }

    /**
     * 接收广播并判断网络类型
     * @param context 上下文实例
     * @param intent 接收的跳转意图
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int networkType = NetworkTypeUtil.getNetworkType();
            LogUtil.info(TAG,"network type = " + networkType);
        }
    }
}
