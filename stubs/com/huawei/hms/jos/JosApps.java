// Stand-in for HMS Core's app-store update client (the phone maker's store, not reachable here).
// The store knows of no update: a check answers with status 3 (no upgrade info) and no upgrade
// info; showing an update dialog does nothing.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {
    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }

    public static class AppUpdateClient {
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
            callback.onUpdateInfo(new Intent().putExtra("status", 3));
        }

        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        }
    }
}
