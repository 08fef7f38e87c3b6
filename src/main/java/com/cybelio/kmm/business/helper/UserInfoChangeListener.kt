package com.cybelio.kmm.business.helper

import model.UserInfo

/**
 * Told by KUserInfoHelper when the stored user info changes; null stands for no user info.
 */
fun interface UserInfoChangeListener {
    fun onUserInfoChanged(oldUserInfo: UserInfo?, newUserInfo: UserInfo?)
}
