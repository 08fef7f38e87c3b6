/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.loader.app;

import android.app.Application;
import android.content.Context;

/**
 * The hot-fix loader's proxy application: it makes the app's real Application class (named by the
 * subclass) and hands it the start calls.
 */
public class RFixProxyApplication extends Application {
    private final String delegateClassName;
    private Application delegate;

    public RFixProxyApplication(String delegateClassName, String loaderClassName) {
        this.delegateClassName = delegateClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            delegate = (Application) Class.forName(delegateClassName).getDeclaredConstructor().newInstance();
            java.lang.reflect.Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(delegate, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + delegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.onCreate();
    }
}
