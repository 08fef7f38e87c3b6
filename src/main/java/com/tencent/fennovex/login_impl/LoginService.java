/*
 * Opens the login screen by route and hands the caller's callback to that screen as a
 * ResultReceiver; guest sign-in is delegated to GuestLogin. logout reuses guestLogin. term()
 * creates the terms provider lazily and keeps it in termKey, so one instance always returns the
 * same object.
 */
package com.tencent.fennovex.login_impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.login_api.ITermKey;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import app.lifecycle2.ActivityTracker2;
import app.navigation.TermKeyProvider;
import app.system.ResultCallback;
import com.tencent.fennovex.login.GuestLogin;
import log.Logger;
import router.NavigationParams;
import router2.RouterCallback;
import router2.ServiceLocator;
import session.Session;

@Route(path = "/login/service/login")
public final class LoginService extends BaseService implements ILoginService {
    public static final String TAG = "LoginService";
    private TermKeyProvider termKey;

    @Override
    public void login(final String msg, String type, final ResultCallback callback) {
        // The top activity is used both to block a second login screen and as the navigation host,
        // which is passed only if it is a FragmentActivity and otherwise becomes null.
        Activity nowActivity = ActivityTracker2.getInstance().getTopActivity();
        // This early return never calls callback, so the caller gets no result in this case.
        if (nowActivity != null && nowActivity.getClass().getName().contains("LoginActivity")) {
            Logger.log("start LoginActivty but has one");
            return;
        }

        // With type "abc" the route becomes "/login/activity/main?abc"; an empty or null type
        // leaves the bare route.
        String param = "";
        if (!TextUtils.isEmpty(type)) {
            param += "?" + type;
        }
        ServiceLocator.get(ISchedulerService.class).navigateTo(
                nowActivity instanceof FragmentActivity ? (FragmentActivity) nowActivity : null,
                "/login/activity/main" + param,
                true,
                new RouterCallback() {
                    @Override
                    public void onRouted(@NonNull NavigationParams navigationContext) {
                        // The msg extra is added only when non-empty, so otherwise the login
                        // screen sees no such key.
                        if (!TextUtils.isEmpty(msg)) {
                            navigationContext.postcard.withString("msg", msg);
                        }
                        ResultCallback target = callback;
                        if (target != null) {
                            // 在登录后，通过 ResultReceiver 进行回调
                            navigationContext.postcard.withParcelable("callback", new ResultReceiver(null) {
                                @Override
                                public void onReceiveResult(int resultCode, Bundle resultData) {
                                    // resultCode 0 means success; any other code, for example 3,
                                    // yields onResult(false, 3, "", null).
                                    target.onResult(resultCode == 0, resultCode, "", null);
                                }
                            });
                        }
                    }
                }
        );
    }

    @Override
    public ITermKey term() {
        if (termKey == null) {
            termKey = new TermKeyProvider();
        }
        return termKey;
    }

    @Override
    public void guestLogin(ResultCallback<String> callback) {
        // A fresh GuestLogin is made on each call; the raw cast lets the typed callback go to
        // send.
        GuestLogin guestLogin = new GuestLogin();
        guestLogin.send((ResultCallback) callback);
    }

    @Override
    public void logout(ResultCallback callback) {
        guestLogin(new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, int errorCode, String msg, String data) {
                // Session is cleared only when guest sign-in fails; on success it is left as is.
                if (!success) {
                    Session.clear();
                }
                // Success with code 0 is reported whatever the guest result, so callback must not
                // be null.
                callback.onResult(true, 0, "", null);
            }
        });
    }
}
