/*
 * Handles the user-info reply that follows a successful server login. On retcode "0" it saves the
 * reply as the account's user info, then binds an account built from the saved openid, image URL
 * and nickname. The nested listener finishes the login screen.
 */
package com.tencent.fortuneplat.login_impl

import app.net.log.ResultListener
import router2.ServiceLocator as ServiceRouter
import app.base.common.util.parseJsonToMap
import com.tencent.fortuneplat.http.HttpHelper
import com.tencent.fortuneplat.login_api.ILoginService
import com.tencent.fortuneplat.scheduler_impl.ISchedulerService
import com.tencent.fortuneplat.userinfo_impl.IUserInfoService

class UserInfoCallback(private val activity: LoginActivity) : ResultListener {
    override fun onResult(code: Int, response: String) {
        // Any other retcode does nothing here and leaves the login screen open.
        if ("0" == response.parseJsonToMap()["retcode"]) {
            val account = ServiceRouter.getService(IUserInfoService::class.java).account()
            account.saveUserInfo(response)
            // The account is bound with commIdType 1, and its fields are read back from the info
            // just saved rather than parsed from response.
            HttpHelper.create(activity).setShowLoading(true).setShowToast(true).requestAccountBind(
                account.getUserInfo().openid,1,account.getUserInfo().imag_url,account.getUserInfo().nick_name,object :ResultListener{
                    // Runs for a bind reply with retcode "0". Without a gesture lock the user goes to set
                    // one; otherwise the caller gets result 0. The activity closes in both cases.
                    override fun onResult(code: Int, response: String) {
                        if ("0" != response.parseJsonToMap()["retcode"]) {
                            return
                        }
                        if (!ServiceRouter.getService(ILoginService::class.java).deviceKey().isGestrueOpen()) {
                            ServiceRouter.getService(ISchedulerService::class.java).navigateTo("/password/activity/setting_lock")
                        } else {
                            activity.callback?.send(0, null)
                        }
                        activity.finish()
                    }
                }
            )
        }
    }

}
