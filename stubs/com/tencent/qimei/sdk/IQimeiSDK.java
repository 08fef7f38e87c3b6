/* Stand-in for the device-id SDK QIMEI (com.tencent.qimei, the maker's; its server is outside): makes one random id per install. Called members only. */
package com.tencent.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {
    interface Strategy {
        Strategy enableAudit(boolean enable);

        Strategy enableProcessInfo(boolean enable);
    }

    Strategy getStrategy();

    boolean init(Context context);

    IQimeiSDK setAppVersion(String version);

    Qimei getQimei();

    void getQimei(IAsyncQimeiListener listener);

    String getToken();
}
