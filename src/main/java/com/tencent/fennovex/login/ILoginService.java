/*
 * Defines the login contract as an ARouter provider that also extends the login_api interface. It
 * adds screen-mode string constants and login type codes. It declares full-screen and regular
 * login, guest login, logout and passive logout, each reporting through a ResultCallback, plus a
 * way to open the login page in a given mode. The mode string passed to startLoginPage is compared
 * against MODE_FULL_SCREEN; any other value, including MODE_SIMPLE_SCREEN, is handled as the
 * non-full mode.
 */
package com.tencent.fennovex.login;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

/**
 * 登录服务的接口
 */
public interface ILoginService extends IProvider, com.tencent.fennovex.login_api.ILoginService {
    /**
     * 全屏模式
     */
    String MODE_FULL_SCREEN = "0";

    /**
     * 简单模式
     */
    String MODE_SIMPLE_SCREEN = "1";

    /**
     * H5登录
     */
    int TYPE_LOGIN_H5 = 1;

    /**
     * APP登录
     */
    int TYPE_LOGIN_APP = 2;

    /**
     * Login type code 3, numbered after the H5 (1) and APP (2) codes.
     */
    int TYPE_LOGIN_MINI = 3;

    /**
     * 全屏登录
     */
    void loginFull(Context context, String msg, String loginUrl, ResultCallback callback);

    /**
     * 登录
     * @param msg       显示在登录页的提示信息
     * @param loginUrl  登录参数
     */
    void login(Context context, String msg, String loginUrl, ResultCallback callback);

    /**
     * 游客登录
     */
    void guestLogin(ResultCallback callback);

    /**
     * 退出登录
     */
    void logout(ResultCallback callback);

    /**
     * 被动退出登录
     */
    void passiveLogout(Context context, String msg, ResultCallback callback);

    /**
     * 启动登录界面
     */
    void startLoginPage(Activity activity, String mode);
}
