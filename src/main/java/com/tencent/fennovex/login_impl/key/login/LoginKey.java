/*
 * Keeps the login state as JSON in the key-value store under "logininfo" and passes changes on to
 * services found through ServiceLocator. setCookie stores the cookie's JSON, updates the user
 * account, hands the same JSON to the JS bridge, refreshes the web view cookie, then notifies
 * listeners with onLogin. lock clears the stored key, the account and the web view cookies, then
 * notifies onLogout. Logged-in and authorized status both depend only on whether that key exists.
 */
package com.tencent.fennovex.login_impl.key.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.fennovex.login_api.LCTCookie;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.userinfo_impl.IUserInfoService;
import com.tencent.fennovex.webview.IWebViewService;

import callback.ResultCallback;
import app.platform.core.auth.LoginService2;
import lib.core.module.callback.observer.CallbackRegistry;
import app.jsbridge.callback.JsResponses;
import router2.ServiceLocator;

public class LoginKey implements LoginService2{

    public final Context appContext;
    /**
     * Listeners get onLogin from setCookie and onLogout from lock.
     */
    public final CallbackRegistry<LoginListener> loginListeners = new CallbackRegistry();

    public LoginKey(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public CallbackRegistry<LoginListener> getLoginListeners(){
        return loginListeners;
    }

    @Override
    public boolean isLoggedIn() {
        // Presence of the key alone decides the result; the stored value is not read or parsed.
        return ServiceLocator.getService(IStorageService.class).kv().contains("logininfo");
    }

    @Override
    public void requestAuthorize(Context context, final ResultCallback callback) {
        ISchedulerService scheduler = ServiceLocator.getService(ISchedulerService.class);
        scheduler.navigateTo("/activity/login/choose");
    }

    @Override
    public LCTCookie getCookie() {
        IStorageService storge = ServiceLocator.getService(IStorageService.class);
        String loginStr = storge.kv().getString("logininfo");
        // A missing or empty stored value yields a no-argument LCTCookie, so callers always get an
        // object.
        if (!TextUtils.isEmpty(loginStr)) {
            return new LCTCookie(loginStr);
        }else{
            return new LCTCookie();
        }
    }

    @Override
    public void setCookie(@NonNull LCTCookie cookie) {
        IStorageService storge = ServiceLocator.getService(IStorageService.class);
        // Storing this key first means isLoggedIn is already true while the account, JS bridge and
        // web view are updated.
        storge.kv().putString("logininfo", cookie.toJson());

        IUserInfoService userInfo = ServiceLocator.getService(IUserInfoService.class);
        userInfo.account().update(cookie);

        JsResponses.setJsValue("lct_login_info", cookie.toJson());

        IWebViewService webView = ServiceLocator.getService(IWebViewService.class);
        webView.refreshLctCookie();
        loginListeners.notifyObservers(loginListener -> loginListener.onLogin());
    }

    @Override
    public boolean isAuthorized() {
        return isLoggedIn();
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void lock() {
        IStorageService storge = ServiceLocator.getService(IStorageService.class);
        storge.kv().remove("logininfo");
        IUserInfoService userInfo = ServiceLocator.getService(IUserInfoService.class);
        userInfo.account().clear();

        IWebViewService webView = ServiceLocator.getService(IWebViewService.class);
        webView.cookie().clear(appContext);
        // Listeners are told only after the stored key, the account and the web view cookies are
        // cleared.
        loginListeners.notifyObservers(loginListener -> loginListener.onLogout());
    }
}
