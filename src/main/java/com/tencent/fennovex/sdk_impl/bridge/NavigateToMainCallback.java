/*
 * Whatever the success flag or code, opens the main-activity route on the host's context through
 * the scheduler service, then finishes that context.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import router.Router;

import app.system.ResultCallback;

class NavigateToMainCallback implements ResultCallback {
    final JSApi jsApi;

    @Override
    public void onResult(boolean success, int code, String message, Object data) {
        Router.getService(ISchedulerService.class).navigateTo(JSApi.getHost(jsApi).getContext(), "/app/activity/main");
        // This runs after navigateTo, so the route is requested before the current context is
        // finished.
        JSApi.getHost(jsApi).getContext().finish();
    }

    NavigateToMainCallback(JSApi jsApi) {
        this.jsApi = jsApi;
    }
}
