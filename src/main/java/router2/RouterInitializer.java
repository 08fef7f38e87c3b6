/*
 * Sets up the Router for the application at startup. When isDebug is set, it turns on Router
 * logging, debug and stack-trace modes before Router.init, then stores the listener in
 * ServiceLocator.eventListener.
 */
package router2;

import android.app.Application;

import logging.Logger3;
import router.Router;

/**
 * 初始化路由器
 */
public abstract class RouterInitializer {

    /**
     * 初始化路由器
     *
     * @param application App上下文
     * @param isDebug     是否开启调试模式
     * @param listener    路由事件监听器
     */
    public static void init(Application application, boolean isDebug, RouterEventListener listener) {
        try {
            Logger3.log("RouterAPI init: " + application + ", isDebug: " + isDebug);
            if (isDebug) {
                Router.enableLogging();
                Router.enableDebug();
                Router.enableStackTrace();
            }
            Router.init(application);
            // 设置监听
            ServiceLocator.eventListener = listener;
        } catch (Exception ignore) {
            // If anything in the try block throws, Router is initialised again with debug enabled,
            // and the listener is not stored on this path.
            Router.enableDebug();
            Router.init(application);
        }
    }
}
