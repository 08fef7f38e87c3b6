package router2;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import router.Router;
import service.ServiceCenter;

/**
 * The app's static door to its services and pages: finds a provider by its interface and opens a
 * route path, both through router.Router.
 */
public final class ServiceLocator {

    /** Set by RouterInitializer; receives the router's events. */
    public static RouterEventListener eventListener;

    /** The provider registered for the interface; throws NullPointerException if there is none. */
    public static <T> T get(Class<T> service) {
        return Router.getService(service);
    }

    public static <T> T getService(Class<T> service) {
        return Router.getService(service);
    }

    public static <T> T resolve(Class<T> service) {
        return Router.getService(service);
    }

    public static <T> T provideServiceInterface(Class<T> service) {
        return Router.getService(service);
    }

    /** The provider registered for the interface, or null if there is none. */
    public static <T> T getServiceOrNull(Class<T> service) {
        return ServiceCenter.getInstance().findService(service);
    }

    public static <T> T getOptionalService(Class<T> service) {
        return ServiceCenter.getInstance().findService(service);
    }

    /** Opens the page at the route path with the bundle's entries as string extras. */
    public static void startActivity(Activity activity, String path, Bundle bundle, RouterCallback callback) {
        Router.navigate(activity, path, bundle, callback == null ? null : callback::onRouted);
    }

    public static void open(Activity activity, String path, Bundle bundle, RouterCallback callback) {
        startActivity(activity, path, bundle, callback);
    }

    /** The fragment at the route path, or null. */
    public static Fragment newFragment(String path) {
        return Router.getFragment(path);
    }

    private ServiceLocator() {
    }
}
