/* Stand-in for the push SDK's push service (the maker's SDK): empty; the app's manifest declares it, as the SDK's does, and the app looks for it before unregistering. */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGVipPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
