/*
 * Login contract that can be obtained through ARouter as an IProvider: login opens the main login
 * panel, term gives access to the terms API, guestLogin signs in as a guest, and logout falls back
 * to guest login.
 */
package com.tencent.fennovex.login_api;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

/**
 * 登录相关的服务
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public interface ILoginService extends IProvider {
    // Login基础登录
    int TYPE_LOGIN_H5 = 1;
    int TYPE_LOGIN_APP = 2;
    int TYPE_LOGIN_MINI = 3;

    // 展示登录主面板
    void login(String msg, String type, ResultCallback callback);

    ITermKey term();

    void guestLogin(ResultCallback<String> callback);

    // 退出即走游客登录
    void logout(ResultCallback callback);
}
