/*
 * Refreshes the logged-in user's profile from the server, then registers an account from it.
 * updateUserInfoIfLogedIn checks the login store and posts an asynchronous info query. On a zero
 * retcode it saves the JSON body into the session and then calls requestAccountForLogin. That
 * second request reads openid, avatar and nickname back out of the session, so the save must come
 * first. Both requests use Retrofit enqueue, so each method returns before any reply arrives.
 */
package com.tencent.fennovex.userinfo_impl;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.cybelio.kmm.business.helper.KCookieHelper;

import com.tencent.baseservice_impl.BaseService;
import common.Logger2;
import router2.ServiceLocator;
import app.session.UserSession;
import fbp.api.ApiClient;
import fbp.api.CreateAccountForLoginApi;
import fbp.api.WxUserInfoApi;
import platform.core.common.env.Environment;
import util.MapUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered under this route path so the router can look up this provider.
 */
@Route(path = "/userinfo/service/userinfo")
public class UserInfoService extends BaseService implements IUserInfoService {
    private static final String TAG = "UserInfoService";

    /**
     * Created once per service instance and returned unchanged by account().
     */
    private final UserSession account;

    public UserInfoService() {
        this.account = new UserSession();
    }

    /**
     * Builds a nested JSON body with the profile fields under the key account and posts it; the
     * reply is ignored and failures are only logged.
     */
    private void requestAccountForLogin() {
        CreateAccountForLoginApi accountForLoginApi = ApiClient.createAuthorized(Environment.current(), CreateAccountForLoginApi.class);
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> childParams = new HashMap<>();
        UserSession account = ServiceLocator.getService(IUserInfoService.class).account();
        childParams.put("commId", account.getUserInfo().openid);
        childParams.put("commIdType", 1);
        childParams.put("headUrl", account.getUserInfo().imag_url);
        childParams.put("nickName", account.getUserInfo().nick_name);
        childParams.put("classification", 0);
        params.put("account", childParams);
        Call<String> request = accountForLoginApi.getRequestCall(new Gson().toJson(params));
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger2.error(TAG, "onFailure", t);
            }
        });
    }

    @Override
    public UserSession account() {
        return account;
    }

    @Override
    public void updateUserInfoIfLogedIn() {
        // Only a logged-in user gets a query.
        // the login key is the KMM login store (KCookieHelper), which the login screen fills
        if (KCookieHelper.isLoggedIn()) {
            WxUserInfoApi userInfoApi = ApiClient.createAuthorized(Environment.current(), WxUserInfoApi.class);
            Map<String, Object> params = new HashMap<>();
            params.put("app_type", 2);
            Call<String> request = userInfoApi.queryWxUserInfo(new Gson().toJson(params));
            request.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    final String userinfo = response.body();
                    // Only a retcode equal to the string 0 counts as success; a missing or
                    // non-string code skips both saving and account creation.
                    if ("0".equals(MapUtils.parseJsonToMap(userinfo).get("retcode")) ) {
                        ServiceLocator.getService(IUserInfoService.class).account().saveUserInfo(userinfo);
                        requestAccountForLogin();
                    }
                }

                // Network failures of the info query are dropped without logging or retry.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
    }
}
