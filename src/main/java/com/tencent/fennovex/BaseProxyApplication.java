/*
 * Application class whose only code passes the name com.tencent.fennovex.BaseApplication and null
 * to RFixProxyApplication's constructor.
 */
package com.tencent.fennovex;

import com.tencent.rfix.loader.app.RFixProxyApplication;

public class BaseProxyApplication extends RFixProxyApplication {
    public BaseProxyApplication() {
        super("com.tencent.fennovex.BaseApplication", null);
    }
}
