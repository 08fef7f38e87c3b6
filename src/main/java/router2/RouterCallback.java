package router2;

/**
 * Single-method callback, so it can be passed as a lambda.
 */
public interface RouterCallback {

    void onRouted(RouteEvent event);
}
