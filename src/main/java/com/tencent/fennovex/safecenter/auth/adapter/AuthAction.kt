/*
 * Sealed set of actions taken after authentication.
 */
package com.tencent.fennovex.safecenter.auth.adapter

/**
 * 鉴权之后的操作Action
 */
sealed class AuthAction {

    //第一个元素：retcode 第二个元素：retMsg
    data class Fail(val retcode: Int, val retmsg: String) : AuthAction()

    /**
     * Holds only the plain pair, unlike AuthResult.Telteno, which also carries ask and key pairs.
     */
    data class Telteno(val plainPair: Pair<String, String>) : AuthAction()

    // 跳转至切换脸部/指纹
    data object Switch : AuthAction()

    // 取消认证
    data object Cancel : AuthAction()
}
