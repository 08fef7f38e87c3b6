package nativeservice

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.service.account.AccountType
import networkservice.NetworkService

/**
 * Native account service: answers from the login cookie that KCookieHelper keeps.
 */
class NetworkServiceImpl : NetworkService {
    override fun getQluin(): String = KCookieHelper.getCookieInfo().getUserId()

    override val isLoginExpire: Boolean
        get() = KCookieHelper.isLoginExpired()

    override fun getAccountType(): AccountType =
        if (KCookieHelper.isLoggedIn()) AccountType.LOGINED_USER else AccountType.TOURIST
}
