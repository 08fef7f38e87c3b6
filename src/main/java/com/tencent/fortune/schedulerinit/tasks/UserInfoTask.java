/*
 * Startup task that copies the current login cookie into the user info service's account and then
 * asks that service to refresh user info if the user is logged in.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.login_api.LCTCookie;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.userinfo_impl.IUserInfoService;

import router2.ServiceLocator;
import shared.startup.core.annotation.TaskInfo;

@TaskInfo(process = "")
public class UserInfoTask extends BaseTask {

    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        LCTCookie cookie = ServiceLocator.getService(ILoginService.class)
                .loginKey().getCookie();

        // The account receives this cookie before the refresh is requested below.
        ServiceLocator.getService(IUserInfoService.class)
                .account()
                .setCookie(cookie);
        ServiceLocator.getService(IUserInfoService.class)
                .updateUserInfoIfLogedIn();

        return null;
    }
}
