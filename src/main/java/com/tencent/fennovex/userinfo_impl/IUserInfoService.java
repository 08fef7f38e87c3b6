/*
 * Contract for a routed provider that exposes the user session and refreshes logged-in user info.
 */
package com.tencent.fennovex.userinfo_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.session.UserSession;

public interface IUserInfoService extends IProvider {
    UserSession account();

    void updateUserInfoIfLogedIn();
}
