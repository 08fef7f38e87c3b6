/*
 * Forwards page navigation to the scheduler service obtained from the router. Each navigation call
 * is dropped when ClickGuard reports a fast click, so rapid repeated taps trigger it only once.
 * Reading the current page stack is not throttled.
 */
package app.bridge;

import app.display.ClickGuard;

import com.tencent.fortuneplat.scheduler_impl.ISchedulerService;

import page.Page;
import router.Router;

/**
 * 路由跳转模块
 */
public class NavigationBridge {

    public void navigateBack2(int delta) {
        if (!ClickGuard.isFastClick()) {
            Router.getService(ISchedulerService.class).navigateBack(delta);
        }
    }

    public void navigateTo2(String url) {
        if (!ClickGuard.isFastClick()) {
            Router.getService(ISchedulerService.class).navigateTo(url);
        }
    }

    public void reLaunch2(String url) {
        if (!ClickGuard.isFastClick()) {
            Router.getService(ISchedulerService.class).reLaunch(url);
        }
    }

    public void redirectTo2(String url) {
        if (!ClickGuard.isFastClick()) {
            Router.getService(ISchedulerService.class).redirectTo(url);
        }
    }

    public Page[] getCurrentPages2() {
        return Router.getService(ISchedulerService.class).getCurrentPages();
    }
}
