/*
 * Makes a logged-in user agree to any unsigned terms. checkTerm asks the login service's term
 * component whether an agreement is missing and, if so, shows it on the page's activity.
 * Acceptance records the agreement; refusal logs the user out and then navigates to the main
 * scheduler route. The check runs when the plugin receives a parameter and when a login-success
 * app event arrives. onInit registers the event listener and removes it when the activity is
 * destroyed.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cybelio.kmm.business.helper.KAppUtils;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import router2.ServiceLocator;

import page.PageHost;

import account.LoginState;

import appevent.AppEvent;

import callback.ClickCallback;

import plugin.BasePlugin;

import tab.LazyTabRequest;

public class CheckTermPlugin extends BasePlugin {

    /**
     * Used only for its lifecycle, to drop the event listener.
     */
    private final FragmentActivity activity;
    /**
     * Supplies the page activity on which the agreement is shown.
     */
    private final PageHost pluginContext;

    public CheckTermPlugin(FragmentActivity activity, PageHost pluginContext) {
        super(pluginContext);
        this.activity = activity;
        this.pluginContext = pluginContext;
    }

    private void checkTerm() {
        // Does nothing when not logged in.
        if (LoginState.isLoggedIn()) {
            //检查协议是否有未同意的，有的话弹出
            ServiceLocator.get(ILoginService.class).term().checkAgreement(new ClickCallback() {
                @Override
                public void onResult(boolean success, int code, String msg, Object obj) {
                    // Any false result is treated as an unsigned agreement; code and message are
                    // not inspected.
                    if (!success) {//有未签署的协议
                        ServiceLocator.get(ILoginService.class).term().showAgreement(pluginContext.getPageActivity(), new ClickCallback() {
                            @Override
                            public void onResult(boolean success, int code, String msg, Object obj) {
                                if (success) {//同意协议
                                    ServiceLocator.get(ILoginService.class).term().recordAgreement();
                                } else {//不同意协议
                                    ServiceLocator.get(ILoginService.class).logout(new ClickCallback() {
                                        //退出登录后回到主页
                                        @Override
                                        public void onResult(boolean success, int code, String msg, Object obj) {
                                            // Runs whatever the logout success flag is.
                                            ISchedulerService service = ServiceLocator.get(ISchedulerService.class);
                                            service.navigateTo("/scheduler/activity/main");
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private Boolean onAppEvent(AppEvent event) {
        if (event.isLoginSuccess()) {
            //login success, check term
            checkTerm();
        }
        // Returns false for every event, login success or not.
        return false;
    }

    @Override
    public void onParameter(Object parameter) {
        super.onParameter(parameter);
        checkTerm();
    }

    @Override
    public void onInit() {
        super.onInit();
        KAppUtils.addEventListener(this, this::onAppEvent);

        //页面销毁时移除监听
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_DESTROY:
                        // The listener is removed by this plugin as key once the activity reaches
                        // ON_DESTROY; every other lifecycle event is ignored.
                        KAppUtils.removeEventListener(CheckTermPlugin.this);
                        break;
                    default:
                        break;
                }
            }
        });


        subscribe(LazyTabRequest.class, true);
    }
}
