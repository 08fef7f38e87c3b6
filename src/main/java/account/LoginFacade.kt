/*
 * Delegates login state to LoginInfoHolder as Java-static members; login and logout each change
 * the stored login data first, then drop the stored user info.
 */
package account

object LoginFacade{
    @JvmStatic
    fun login(kcookie:String){
        LoginInfoHolder.updateLoginInfo(kcookie)
//        userinfo需要清掉
        UserInfoHolder.clearUserInfo()
    }
    @JvmStatic
    val isLoggedIn:Boolean
    get()=LoginInfoHolder.isLoggedIn
    @JvmStatic
val hasLoginInfo:Boolean
    get()=LoginInfoHolder.isValidLogin

    @JvmStatic
    val isLoginExpired:Boolean
    get()=LoginInfoHolder.isLoginExpired

    @JvmStatic
    fun logout(){
        LoginInfoHolder.clearLoginInfo()
        UserInfoHolder.clearUserInfo()
    }
}
