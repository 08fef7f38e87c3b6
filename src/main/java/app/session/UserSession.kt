package app.session

import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.google.gson.Gson
import com.tencent.fennovex.userinfo_impl.account.UserInfo

/**
 * The session's account that IUserInfoService hands out: the user info that the KMM store keeps
 * (KUserInfoHelper, under "userinfo"), read as the user-info bean.
 */
class UserSession {
    /** The signed-in user's info (nick name in base64, head image, openid); empty when signed out. */
    fun getUserInfo(): UserInfo =
        Gson().fromJson(Gson().toJson(KUserInfoHelper.getUserInfo().getInfoMap()), UserInfo::class.java)

    /** Keeps the back end's user-info answer as the session's user info. */
    fun saveUserInfo(userInfo: String) {
        KUserInfoHelper.updateUserInfo(userInfo)
    }
}
