/*
 * Implements the login service registered at an ARouter path. Both login entry points build a
 * route path plus an optional query and hand it to the scheduler service, which navigates from an
 * Activity. The result comes back through a ResultReceiver and is mapped onto the caller's
 * ResultCallback. Logout runs a chain of steps: it clears cookies, then user info, then performs a
 * guest login before reporting. Passive logout first asks for a logout reason, then opens the
 * full-screen login and logs out. The only state the service keeps is the lazily created term key.
 */
package com.tencent.fennovex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.business.helper.KUserInfoHelper;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.login_api.ITermKey;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fortuneplat.login_impl.login.LoginActivity;

import app.lifecycle2.ActivityTracker2;
import app.navigation.TermKeyProvider;
import logging.Logger3;
import router2.ServiceLocator;
import app.system.ResultCallback;

/**
 * 登录服务
 */
@Route(path = "/login/service/login")
public final class LoginService extends BaseService implements ILoginService {

    public static final String TAG = "LoginService";
    /**
     * Created on the first call to term() and reused afterwards.
     */
    private ITermKey termKey;

    @Override
    public void loginFull(Context context, String msg, String loginUrl, ResultCallback callback) {
        // Routes to the full-screen login activity; loginUrl becomes the query string.
        loginBySchema(context, "/login/activity/full", msg, loginUrl, callback);
    }

    @Override
    public void login(Context context, String msg, String loginUrl, ResultCallback callback) {
        loginBySchema(context, "/login/activity/main", msg, loginUrl, callback);
    }

    @Override
    public void login(String msg, String type, ResultCallback callback) {
        // Passes a null context, so loginBySchema falls back to the top tracked Activity; the type
        // argument is used as the query string.
        login(null, msg, type, callback);
    }

    @Override
    public ITermKey term() {
        if (termKey == null) {
            termKey = new TermKeyProvider();
        }
        return termKey;
    }

    @Override
    public void guestLogin(ResultCallback callback) {
        new GuestLogin().send(callback);
    }

    @Override
    public void logout(@Nullable ResultCallback callback) {
        // Steps run in order: cookies are cleared first, then inside that callback user info is
        // cleared and a guest login is started.
        KCookieHelper.clearCookies(no -> {
            KUserInfoHelper.clearUserInfo();
            guestLogin((success, code, msg, data) -> {
                if (callback == null) {
                    return;
                }
                // Reports success with code 0 whatever the guest login returned; a null callback
                // is skipped.
                callback.onResult(true,0,"", null);
            });
            // The Kotlin lambda must return Unit.
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public void passiveLogout(Context context, String msg, ResultCallback callback) {
        PassiveLogoutHelper.requestLogoutReason(reason -> {
            // A non-empty server reason takes precedence over msg. The same callback is given to
            // both loginFull and logout, so it can receive a result from each.
            loginFull(context, !TextUtils.isEmpty(reason) ? reason : msg, "v1=jsb_login&simpleMode=0", callback);
            logout(callback);
            return null;
        });
    }

    @Override
    public void startLoginPage(Activity activity, String mode) {
        // Null or any value other than "0" falls through to LoginActivity.
        if (MODE_FULL_SCREEN.equals(mode)) {
            activity.startActivity(new Intent(activity, FullLoginActivity.class));
        } else {
            LoginActivity.Companion.start(activity, mode);
        }
    }

    private void loginBySchema(Context context, String path, String msg, String loginUrl, ResultCallback callback) {
        // Example: loginUrl "v1=jsb_login&simpleMode=0" with path "/login/activity/full" navigates
        // to "/login/activity/full?v1=jsb_login&simpleMode=0"; an empty loginUrl leaves the bare
        // path.
        String query = "";
        if (!TextUtils.isEmpty(loginUrl)) {
            query += "?" + loginUrl;
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // A non-Activity or null context falls back to the top Activity from the tracker.
        if (activity == null) {
            //兜底
            Logger3.warn("loginBySchema: context is not Activity, fallback to ActivityManager.currentActivity()");
            activity =  ActivityTracker2.getInstance().getTopActivity();
        }

        ((ISchedulerService) ServiceLocator.getService(ISchedulerService.class))
                .navigateTo(activity instanceof FragmentActivity ? (FragmentActivity) activity : null, path + query, true, navigator -> {
                    if (!TextUtils.isEmpty(msg)) {
                        Logger3.info("loginBySchema: " + msg);
                        // The message is attached as the "msg" extra only when it is non-empty.
                        navigator.postcard.withString("msg", msg);
                    }

                    // With a null Handler, the ResultReceiver runs onReceiveResult on the thread
                    // that sends the result.
                    navigator.postcard.withParcelable("callback", new ResultReceiver(null) {
                        @Override
                        public void onReceiveResult(int resultCode, Bundle resultData) {
                            if (callback != null) {
                                // A result code of 0 is reported as success; any other code is
                                // reported as failure and passed through as the code.
                                callback.onResult(resultCode == 0, resultCode, "", null);
                            }
                        }
                    });
                });
    }
}
