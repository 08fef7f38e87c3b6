package networkservice

import com.cybelio.kmm.service.account.AccountType
import service.Service

/**
 * KMM account service ("IAccountService" on the JS channel): the logged-in account.
 */
interface NetworkService : Service {
    fun getQluin(): String
    val isLoginExpire: Boolean
    fun getAccountType(): AccountType
}
