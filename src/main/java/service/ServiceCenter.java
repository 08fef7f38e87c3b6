package service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's one door to ARouter, used by router.Router: builds postcards, opens them and finds
 * providers by their interface. Call after router.Router.init.
 */
public final class ServiceCenter {
    private static final ServiceCenter INSTANCE = new ServiceCenter();

    public static ServiceCenter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    /** Returns what the route yields: a fragment or provider instance, else null. */
    public Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, postcard, requestCode, callback);
    }

    /** Null when no provider is registered for the interface. */
    public <T> T findService(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    private ServiceCenter() {
    }
}
